/*
 * Login parameters whose field names are the server's parameter names. In DCPlatform.login only
 * userId is filled, with the device's Android ID, before the object goes to DCProxy.auth. sign has
 * no getter, so it is read only by reflection.
 */
package com.dc.sdk;

/**
 * 登陆参数, 字段名即服务器的参数名
 */
public class UserParams {
	private int channelId;
	private int subChannelId;
	/**
	 * Unlike userId, login leaves this unset, so it stays null.
	 */
	private String deviceId;
	private String userName;
	private String userId;
	private String token;
	private String exInfo;
	private String realUserInfo;
	private String sign;

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getSubChannelId() {
		return subChannelId;
	}

	public void setSubChannelId(int subChannelId) {
		this.subChannelId = subChannelId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getExInfo() {
		return exInfo;
	}

	public void setExInfo(String exInfo) {
		this.exInfo = exInfo;
	}

	public String getRealUserInfo() {
		return realUserInfo;
	}

	public void setRealUserInfo(String realUserInfo) {
		this.realUserInfo = realUserInfo;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
