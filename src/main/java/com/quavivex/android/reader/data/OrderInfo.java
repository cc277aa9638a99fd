/*
 * Gson model of the reply to an order, extending BaseEntity. Getters expose orderId, payAmount and
 * notifyUrl, while deductionAmount and isPayed are parsed but only reach toString.
 */
package com.quavivex.android.reader.data;

import com.google.gson.annotations.SerializedName;
import com.quavivex.android.sfreader.entity.BaseEntity;

/**
 * <p>
 * 类描述：订购后,返回的orderId相关信息
 * </p>
 */
public class OrderInfo extends BaseEntity {

	@SerializedName("orderId")
	private String orderId;

	@SerializedName("deductionAmount")
	private String deductionAmount;

	@SerializedName("payAmount")
	private String payAmount;

	/**
	 * The JSON key notifyURL differs in case from the field name, so this annotation is what maps
	 * it.
	 */
	@SerializedName("notifyURL")
	private String notifyUrl;

	@SerializedName("isPayed")
	private boolean isPayed;

	public final String getOrderId() {
		return orderId;
	}

	public final String getPayAmount() {
		return payAmount;
	}

	public final String getNotifyUrl() {
		return notifyUrl;
	}

	@Override
	public String toString() {
		// isPayed is printed under the label hasOrderPay.
		return "OrderInfo [orderId=" + orderId + ", deductionAmount=" + deductionAmount + ", payAmount=" + payAmount + ", notifyURL=" + notifyUrl + ", hasOrderPay="
				+ isPayed + "]";
	}

}
