/*
 * Runs sign-in through a web page. getContentUrl loads the authorize URL, and
 * shouldOverrideUrlLoading passes each navigation to dealLogin. dealLogin pulls access_token and
 * user_id out of the URL with getUrlValue and hands them to LoginPresenter. On a match the
 * after-login screen opens and this activity finishes.
 */
package com.quavivex.android.sfreader.ui.login;

import android.text.TextUtils;
import android.webkit.WebView;

import com.quavivex.android.device.Logger;
import com.quavivex.android.sfreader.net.api.NetApiManager;
import com.quavivex.android.sfreader.presenter.LoginPresenter;
import com.quavivex.android.sfreader.ui.common.BaseWebViewActivity;
import com.quavivex.android.sfreader.ui.specific.SpecificUiHelper;

public class LoginActivity extends BaseWebViewActivity {
	
	private static final String TAG = LoginActivity.class.getSimpleName();

	private boolean dealLogin(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String accessTone = getUrlValue(url, "access_token=");
		// An empty token still counts as a login, and user_id may be null; only a missing
		// access_token key returns false, which lets the WebView load the URL normally.
		if (accessTone != null) {
			String user_id = getUrlValue(url, "user_id=");
			Logger.info(TAG, "accessTone received; user id " + user_id);
			LoginPresenter.getInstance(this_).login(accessTone,user_id);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the text after the first match of prefix, up to the next '&' or the end. For
	 * "a#access_token=abc&user_id=7" with "user_id=" it gives "7"; when prefix is absent it
	 * returns null.
	 */
	private String getUrlValue(String url, String prefix) {
		final int idx = url.indexOf(prefix);
		if (idx < 0) {
			return null;
		}
		int end = idx + prefix.length();
		final int idx2 = url.indexOf("&",end);
		if (idx2 < 0) {
			return url.substring(end, url.length());
		}
		return url.substring(end,idx2);
	}
	
	@Override
	protected final String getContentUrl() {
		String url = NetApiManager.getAuthorizeUrl();
		Logger.info(TAG, "authorize url: " + url);
		return url;
	}


	
	@Override
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (dealLogin(url)) {
			SpecificUiHelper.openAfterLogin(this_);
			finish();
			return true;
		}
		return false;
	}
	
}
