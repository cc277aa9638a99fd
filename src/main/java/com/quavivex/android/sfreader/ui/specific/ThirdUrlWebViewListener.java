/*
 * LoadableView for a third-party page: pull-to-refresh is off, loading opens the activity's
 * targetUrl in its embedded web view, and load results go to the activity's responseView.
 */
package com.quavivex.android.sfreader.ui.specific;

/**
 * 第三方网页：加载界面收到的地址，并把加载结果交给界面
 */
class ThirdUrlWebViewListener implements LoadableView {

	private final ThirdUrlActivity activity;

	ThirdUrlWebViewListener(ThirdUrlActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isPullEnabled() {
		return false;
	}

	@Override
	public void loadWebView() {
		activity.mView.webView.loadUrl(activity.targetUrl);
	}

	@Override
	public void responeViewForAcitityType(String actActivityType) {
		activity.responseView(actActivityType);
	}
}
