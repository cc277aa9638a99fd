package com.quavivex.android.sfreader.ui.pay;

/**
 * 阅点充值的方式，作为 RechargeThirdPartyActivity 的 "url" 参数
 */
public final class ReadPointRechargeActivity {

	/** 翼支付充值 */
	public static final String YI_PAY_URL = "YI_PAY_URL";
	/** 支付宝充值 */
	public static final String ZHI_FU_PAY_URL = "ZHI_FU_PAY_URL";

	private ReadPointRechargeActivity() {
	}
}
