/*
 * Shows the user agreement by loading the page at the URL passed in the intent. When no URL is
 * given, it shows the bundled agreement text in a padded scroll view.
 */
package com.quavivex.android.sfreader.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivex.android.LYReader.util.DensityUtil;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.ui.common.BaseActivity;

/**
 * 用户协议：给出地址时打开该网页，否则显示应用内的协议文字
 */
public class UserProtocolActivity extends BaseActivity {

	private static final String EXTRA_URL = "EXTRA_URL";

	/**
	 * Starts this screen with the given URL; a null or empty URL leads to the built-in text.
	 */
	public static void lunch(Activity activity, String url) {
		Intent intent = new Intent(activity, UserProtocolActivity.class);
		intent.putExtra(EXTRA_URL, url);
		activity.startActivity(intent);
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		String url = getIntent().getStringExtra(EXTRA_URL);
		if (!TextUtils.isEmpty(url)) {
			WebView webView = new WebView(this);
			webView.loadUrl(url);
			return webView;
		}
		// The scroll view lets long agreement text be read in full on small screens.
		ScrollView scroll = new ScrollView(this);
		TextView text = new TextView(this);
		int padding = DensityUtil.dip2px(12f);
		text.setPadding(padding, padding, padding, padding);
		text.setText(R.string.user_protocol_text);
		scroll.addView(text);
		return scroll;
	}

	@Override
	protected String getContentTitle() {
		return getString(R.string.login_protocol_show_text);
	}
}
