/*
 * Payment reply with public fields. code starts at -1, so a reply without a code leaves -1 rather
 * than 0.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrderPayResult implements Serializable {
	@Expose
	public int code = -1;
	@Expose
	public String msg;
	@Expose
	public int lecoins;
	@Expose
	public int orderId;
	@Expose
	public int deductionCoins;
	@Expose
	public boolean isPayed;
}
