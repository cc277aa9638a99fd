/*
 * Hosts a single WebView as the screen content. newContentView creates it with JavaScript enabled
 * and shows the base loading overlay from page start to page finish. getContentUrl() is loaded
 * once after the base onCreate, and the WebView is destroyed with the activity. The back key steps
 * back through web history only when setBackTOWebView has enabled it.
 */
package com.quavivex.android.sfreader.ui.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页界面：打开时加载 getContentUrl() 的网页 (为 null 时不加载)
 */
public abstract class BaseWebViewActivity extends BaseActivity {

	private WebView mWebView;
	/** 返回键先回到网页的上一页 */
	private boolean mBackToWebView;

	/** 要加载的网页地址 */
	protected abstract String getContentUrl();

	/**
	 * 网页内跳转时调用
	 * @return true 时不在网页里打开
	 */
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	protected WebView getWebView() {
		return mWebView;
	}

	protected void setBackTOWebView(boolean backToWebView) {
		mBackToWebView = backToWebView;
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the url itself.
				return BaseWebViewActivity.this.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showLoadView();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				hideLoadView();
			}
		});
		return mWebView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mWebView exists only after super.onCreate has called newContentView, so loading must
		// come after this call.
		super.onCreate(savedInstanceState);
		String url = getContentUrl();
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the history is empty or the flag is off, the back key falls through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mBackToWebView && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
