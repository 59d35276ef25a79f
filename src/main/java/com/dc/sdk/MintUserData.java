/*
 * Carries role data for the server, and its field names are the server's parameter names. Every
 * member is a setter, so the values leave only through reflection such as SignUtils.obj2Map, which
 * turns each non-null declared field into a string entry keyed by the field's name. Renaming a
 * field therefore renames the parameter sent. The int and long fields can never be null, so an
 * unset one still goes out as "0", while unset String fields are left out.
 */
package com.dc.sdk;

/**
 * 上报服务器的角色数据, 字段名即服务器的参数名
 */
public class MintUserData {
	private int appId;
	private int sdkId;
	private int channelId;
	private int subChannelId;
	private String deviceId;
	/**
	 * Held as long, so obj2Map writes it with Long.toString and large coin counts are not cut to
	 * int range.
	 */
	private long gameCoin;
	private int opType;
	private int vipLevel;
	private int osType;
	private String userName;
	private String userId;
	private String roleName;
	private String roleId;
	private int roleLevel;
	private String serverId;
	private String serverName;
	private String partyId;
	private String partyMasterId;
	private String partyMasterName;
	private String partyName;
	private String payAmount;
	private String power;
	private String professionId;
	private String professionName;
	/**
	 * A declared field like the rest, so obj2Map includes sign itself once it is non-null.
	 */
	private String sign;

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setSdkId(int sdkId) {
		this.sdkId = sdkId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setSubChannelId(int subChannelId) {
		this.subChannelId = subChannelId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setGameCoin(long gameCoin) {
		this.gameCoin = gameCoin;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setOsType(int osType) {
		this.osType = osType;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public void setPartyMasterId(String partyMasterId) {
		this.partyMasterId = partyMasterId;
	}

	public void setPartyMasterName(String partyMasterName) {
		this.partyMasterName = partyMasterName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public void setProfessionId(String professionId) {
		this.professionId = professionId;
	}

	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
