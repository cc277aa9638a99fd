/*
 * Holds an exchange reply as three boxed Integers and a message, so any key missing from the JSON
 * stays null instead of becoming 0.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ExchangeInfo implements Serializable {
	private static final long serialVersionUID = 4735391851175264956L;

	/**
	 * Unboxing any of these Integer fields while it is null throws a NullPointerException.
	 */
	@Expose
	private Integer status;

	@Expose
	private Integer nowState;

	@Expose
	private Integer isFirstExchange;

	@Expose
	private String message;

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getNowState() {
		return nowState;
	}

	public void setNowState(Integer nowState) {
		this.nowState = nowState;
	}

	public Integer getIsFirstExchange() {
		return isFirstExchange;
	}

	public void setIsFirstExchange(Integer isFirstExchange) {
		this.isFirstExchange = isFirstExchange;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Labels itself ExchangeInfoBean rather than with the class name, and prints null for any
	 * unset field.
	 */
	@Override
	public String toString() {
		return "ExchangeInfoBean [status=" + status + ", nowState=" + nowState + ", isFirstExchange=" + isFirstExchange
				+ ", message=" + message + "]";
	}

}
