/*
 * Holds the monthly-subscription status reply: code, inner code, message and series_pay_state, all
 * as strings, with two constants naming the subscription types.
 */
package com.quavivex.android.LYReader.data.response;

import com.google.gson.annotations.Expose;

/**
 * 查看包月状态信息
 * 
 * 
 */
public class SeriesPayResponse {
	/** 包月方式一 */
	public static final String SERIES_PAY_TYPE_ONE = "1";
	/** 包月方式二 */
	public static final String SERIES_PAY_TYPE_TWO = "2";

	@Expose
	private String code;
	@Expose
	private String innercode;
	@Expose
	private String message;
	/**
	 * Filled from the JSON key series_pay_state; the value is a string, so match it against
	 * SERIES_PAY_TYPE_ONE or SERIES_PAY_TYPE_TWO with equals.
	 */
	@Expose
	private String series_pay_state;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getInnercode() {
		return innercode;
	}

	public void setInnercode(String innercode) {
		this.innercode = innercode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSeriesPayState() {
		return series_pay_state;
	}

	public void setSeriesPayState(String series_pay_state) {
		this.series_pay_state = series_pay_state;
	}

}
