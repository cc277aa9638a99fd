/*
 * Receives the recharge page's result callback and shows the result dialog.
 */
package com.quavivex.android.sfreader.ui.pay;

import android.webkit.JavascriptInterface;

/**
 * 充值网页调用的接口 (window.android)：充值结束时显示结果
 */
class JavascriptBridge {

	private final RechargeThirdPartyActivity activity;

	JavascriptBridge(RechargeThirdPartyActivity activity) {
		this.activity = activity;
	}

	/**
	 * @param success 是否充值成功
	 * @param pointNum 充值的阅点数
	 */
	@JavascriptInterface
	public void onRechargeResult(final boolean success, final int pointNum) {
		// Bridge methods run on a WebView worker thread, not the main thread, so the dialog is
		// posted to the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.showResultDialog(success, pointNum);
			}
		});
	}
}
