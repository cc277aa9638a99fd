package com.quavivex.android.LYReader.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quavivex.android.LYReader.base.BaseActivity;

/**
 * Base for screens that are a web page: the content is contentFrameLayout holding a WebView
 * (JavaScript on, no cache) with a thin load progress bar on top. getContentUrl() is loaded when
 * the screen opens (nothing when it is empty); subclasses may add their own views to
 * contentFrameLayout and catch page links in shouldOverrideUrlLoading. The action bar is the
 * subclass's.
 */
public abstract class BaseWebViewActivity extends BaseActivity {

	protected FrameLayout contentFrameLayout;
	private WebView webView;
	private ProgressBar progressBar;

	/** The first page, or "" for none. */
	protected abstract String getContentUrl();

	/**
	 * Return true when the activity has dealt with url itself; false lets the WebView load it.
	 */
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	protected WebView getWebView() {
		return webView;
	}

	protected void webViewLoadUrl(WebView view, String url) {
		if (view != null && !TextUtils.isEmpty(url)) {
			view.loadUrl(url);
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent, Bundle savedInstanceState) {
		contentFrameLayout = new FrameLayout(this);
		webView = new WebView(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return BaseWebViewActivity.this.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
		contentFrameLayout.addView(webView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		progressBar.setVisibility(View.GONE);
		int barHeight = (int) (3 * getResources().getDisplayMetrics().density);
		contentFrameLayout.addView(progressBar, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, Math.max(2, barHeight)));
		return contentFrameLayout;
	}

	@Override
	protected void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		webViewLoadUrl(webView, getContentUrl());
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			contentFrameLayout.removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
