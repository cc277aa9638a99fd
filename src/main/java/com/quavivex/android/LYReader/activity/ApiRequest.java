/*
 * Exposes a bridge object to JavaScript in a WebView, so page script can hand back content, which
 * triggers the Callback, and can read the app's base URL.
 */
package com.quavivex.android.LYReader.activity;

import android.webkit.JavascriptInterface;

import com.quavivex.android.LYReader.base.App;

public class ApiRequest {
	private static final String TAG = ApiRequest.class.getSimpleName();
	private Object owner;
	private Callback callback;
	private String label;
	private String content;

	private ApiRequest() {

	}

	public ApiRequest(Object owner, Callback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	/**
	 * Script calls this on the WebView's JavaScript thread, so onComplete runs there and not on
	 * the UI thread.
	 */
	@JavascriptInterface
	public void setContent(String page) {
		content = page;
		callback.onComplete();
	}

	@JavascriptInterface
	public void report(String label, String content) {

	}

	@JavascriptInterface
	public String getBaseUrl() {
		return App.getInstance().getBaseUrl() + "/";
	}

	public static interface Callback {

		void onComplete();
	}
}
