/*
 * Holds the app key and redirect address used for microblog OAuth. getAuthParam is static, needs
 * no instance, and puts both into a new Bundle as client_id and redirect_uri.
 */
package com.quavivex.android.sfreader.comm.weibo.sina;

import android.os.Bundle;

/**
 * 新浪微博授权的参数
 */
public final class SinaWeiboManager {

	public static final String APP_KEY = "YOUR_SINA_APP_KEY";
	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

	private static SinaWeiboManager instance;

	private SinaWeiboManager() {
	}

	public static synchronized SinaWeiboManager getInstance() {
		if (instance == null) {
			instance = new SinaWeiboManager();
		}
		return instance;
	}

	public static Bundle getAuthParam() {
		Bundle params = new Bundle();
		params.putString("client_id", APP_KEY);
		params.putString("redirect_uri", REDIRECT_URL);
		return params;
	}
}
