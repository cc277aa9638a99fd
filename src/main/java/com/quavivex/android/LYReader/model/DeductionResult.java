package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

/**
 * 免费书下单结果: the order made for a free e-book; its orderId is then posted to deductionUrl
 * to settle it.
 */
public class DeductionResult implements Serializable {
	private static final long serialVersionUID = 6606398187839101183L;

	/** 订单扣款 */
	public static final String deductionUrl = App.getInstance().getBaseUrl() + "/order/deduction";

	@Expose
	private String orderId;

	public String getOrderId() {
		return orderId;
	}
}
