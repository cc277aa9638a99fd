/* Stand-in for the Alipay SDK's PayTask. Billing: no payment is made; pay() answers at once with the
 * result string of a payment the user cancelled (resultStatus 6001), so the order stays unpaid. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** Alipay's status for "the user cancelled the payment". */
	private static final String STATUS_CANCELLED = "6001";

	public PayTask(Activity activity) {
	}

	/** Blocks like the SDK (call it off the main thread) and answers "cancelled" in the SDK's result format. */
	public String pay(String payInfo) {
		return "resultStatus={" + STATUS_CANCELLED + "};memo={用户中途取消};result={}";
	}
}
