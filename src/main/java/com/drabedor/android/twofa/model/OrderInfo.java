package com.drabedor.android.twofa.model;

/**
 * The order handed to Config.setOrderInfo; validate requires its order id.
 */
public class OrderInfo {
	public String mOrderId;
	
	/**
	 * A null or blank order id makes validate fail with MK109.
	 */
	public OrderInfo(String orderId) {
		this.mOrderId = orderId;
	}
	
	public String getOrderId() {
		return mOrderId;
	}
}
