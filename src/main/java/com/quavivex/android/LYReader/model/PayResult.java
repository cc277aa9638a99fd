/*
 * Payment result holding the order id, a status and a PayNotifyData with tn and a notify URL.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PayResult implements Serializable{
	@Expose
	public PayNotifyData preData;
	@Expose
	public String payOrderId;
	@Expose
	public int status;
	
	/**
	 * Static and Serializable, so a PayResult with preData set can be serialized without an
	 * enclosing instance.
	 */
	public static class PayNotifyData implements Serializable{
		@Expose
		public String tn;
		@Expose
		public String notifyURL;
	}
}
