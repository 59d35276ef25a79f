/*
 * Payment parameters whose field names are the server's parameter names; only channelId and
 * orderID can be read back, so the other fields reach the server only by reflection over field
 * names, where an unset int still appears as "0".
 */
package com.dc.sdk;

/**
 * 支付参数, 字段名即服务器的参数名
 */
public class PayParams {
	private int appId;
	private int sdkId;
	private int channelId;
	private int subChannelId;
	private String orderID;
	private String sign;

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setSdkId(int sdkId) {
		this.sdkId = sdkId;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setSubChannelId(int subChannelId) {
		this.subChannelId = subChannelId;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
