/*
 * Base addresses of the recharge pages. Callers append the account id, so the id must already be
 * safe to place in a URL.
 */
package com.quavivex.android.sfreader.comm;

/**
 * 网页地址
 */
public final class Constant {

	/** 翼支付充值页，后接帐号 */
	public static final String URL_YI_PAY_RECHARGE = "http://www.reader.example/api/pay/recharge/yipay?account=";
	/** 支付宝充值页，后接帐号 */
	public static final String URL_ZHI_FU_PAY_RECHARGE = "http://www.reader.example/api/pay/recharge/alipay?account=";

	private Constant() {
	}
}
