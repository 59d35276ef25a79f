/*
 * Device information for the server, keyed by field name. The four ids are boxed Integers, so one
 * never set stays null and obj2Map leaves it out, while the int fields deviceOs and deviceDpi
 * always go out, as "0" when unset.
 */
package com.dc.sdk.analytics;

/**
 * 设备信息, 字段名即服务器的参数名
 */
public class DCDevice {
	private Integer sdkId;
	private Integer appId;
	private Integer channelId;
	private Integer subChannelId;
	private String deviceId;
	private String deviceMac;
	private String deviceModel;
	// 操作系统 1:android
	private int deviceOs;
	private String deviceFactory;
	private String osVersion;
	private int deviceDpi;

	public void setSdkId(Integer sdkId) {
		this.sdkId = sdkId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	public void setChannelId(Integer channelId) {
		this.channelId = channelId;
	}

	public void setSubChannelId(Integer subChannelId) {
		this.subChannelId = subChannelId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceOs(int deviceOs) {
		this.deviceOs = deviceOs;
	}

	public void setDeviceFactory(String deviceFactory) {
		this.deviceFactory = deviceFactory;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setDeviceDpi(int deviceDpi) {
		this.deviceDpi = deviceDpi;
	}
}
