/*
 * Order bean with public String fields and a setter for each. Fields can be assigned either way,
 * nothing is validated, and unset fields stay null.
 */
package com.calribex.model;

/**
 * An order that the game hands to the SDK's payment.
 */
public class PayInfo {
	/**
	 * purchase_serial has no getter; readers use the field directly, as the tests do with
	 * payInfo.purchase_serial.
	 */
	public String purchase_serial;
	/**
	 * The amount stays text, for example "6"; no parsing or currency check happens here.
	 */
	public String amount;
	public String app_subject;
	public String app_description;
	public String app_ext1;
	public String app_ext2;
	public String app_order_id;
	public String app_user_id;
	public String notify_url;

	public void setPurchase_serial(String purchase_serial) {
		this.purchase_serial = purchase_serial;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setApp_subject(String app_subject) {
		this.app_subject = app_subject;
	}

	public void setApp_description(String app_description) {
		this.app_description = app_description;
	}

	public void setApp_ext1(String app_ext1) {
		this.app_ext1 = app_ext1;
	}

	public void setApp_ext2(String app_ext2) {
		this.app_ext2 = app_ext2;
	}

	public void setApp_order_id(String app_order_id) {
		this.app_order_id = app_order_id;
	}

	public void setApp_user_id(String app_user_id) {
		this.app_user_id = app_user_id;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}
}
