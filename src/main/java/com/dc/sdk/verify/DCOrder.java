/*
 * Holds the order id the server returns; DCPlatform.pay logs it through toString.
 */
package com.dc.sdk.verify;

/**
 * 服务器订单
 */
public class DCOrder {
	// 订单号
	private String orderID;

	public DCOrder(String orderID) {
		this.orderID = orderID;
	}

	public String getOrderID() {
		return orderID;
	}

	@Override
	public String toString() {
		return "DCOrder [orderID=" + orderID + "]";
	}
}
