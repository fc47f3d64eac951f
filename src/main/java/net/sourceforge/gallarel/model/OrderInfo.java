/*
 * Mutable holder for an order's title, body, number, amount, discount, notify URL and remark, with
 * one plain getter and setter per field and no checks on any value.
 */
package net.sourceforge.gallarel.model;

public class OrderInfo {
	
	private String title;
	
	private String body;
	
	private String orderNo;
	
	/**
	 * amount and discount are floats, so a value such as 0.1 is stored inexactly, and both stay 0
	 * until set.
	 */
	private float amount;
	
	private float discount;
	
	private String notifyUrl;
	
	private String remark;

	public String getTitle() {
		return title;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public float getAmount() {
		return amount;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public float getDiscount() {
		return discount;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}
}
