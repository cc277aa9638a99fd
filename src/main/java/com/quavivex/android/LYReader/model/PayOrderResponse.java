/*
 * Reply to a payment-order request: status code, message, order id and a PayInfo holding the pay
 * channel code and the payment parameters in WechatPayData.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

public class PayOrderResponse {

	@Expose
	public int code;
	@Expose
	public String msg;           		  // 提示信息；
	@Expose
	public PayInfo data;
	@Expose
	public String orderId;
	
	/**
	 * Non-static inner class, so creating one directly needs an enclosing instance, as in
	 * response.new PayInfo().
	 */
	public class  PayInfo{
		@Expose
		public WechatPayData payData;                   // 支付相关数据；
		@Expose
		public String payCode;                          // 支付渠道；	    
	}
	
	/**
	 * Every parameter, including timestamp, is kept as a string and passes through without
	 * conversion.
	 */
	public class WechatPayData{
		@Expose
		public String appid;
		@Expose
		public String partnerid;
		@Expose
		public String prepayid;     
		@Expose
		public String sign;     
		@Expose
		public String noncestr;     
		@Expose
		public String timestamp;     
		@Expose
		public String orderInfo;     
	}
	
}
