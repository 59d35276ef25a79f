/*
 * A user action log for the server with ids and an operation type; the ints always serialize, as
 * "0" when unset.
 */
package com.dc.sdk.analytics;

/**
 * 用户行为日志, 字段名即服务器的参数名
 */
public class DCUserLog {
	private int appId;
	private int sdkId;
	private int channelId;
	private int subChannelId;
	// 操作类型
	private int opType;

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

	public int getOpType() {
		return opType;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}
}
