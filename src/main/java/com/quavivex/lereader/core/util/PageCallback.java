package com.quavivex.lereader.core.util;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page load notifications of a web page view.
 */
public interface PageCallback {

	void onPageStarted(WebView view, String url, Bitmap favicon);

	void onPageFinished(WebView view, String url);
}
