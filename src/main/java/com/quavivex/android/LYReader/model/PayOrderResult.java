/*
 * Result of creating a payment order: the order id, a status and the WxPayParams that come with
 * it.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PayOrderResult implements Serializable{
	@Expose
	public WxPayParams preData;
	@Expose
	public String payOrderId;
	@Expose
	public int status;
}
