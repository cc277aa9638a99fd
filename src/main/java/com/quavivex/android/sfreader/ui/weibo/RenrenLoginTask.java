/*
 * Worker thread that logs in with an access token through RenrenAccessTokenManager and then asks
 * for the user name. Login counts as successful only if the user-info callback has run by the time
 * loginWithToken returns. The outcome is posted to the UI thread, which sets the result code,
 * shows a toast on failure and finishes the login activity.
 */
package com.quavivex.android.sfreader.ui.weibo;

import android.app.Activity;

import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.renren.LoginCallback;
import com.quavivex.android.renren.RenrenAccessTokenManager;
import com.quavivex.android.renren.UserInfoCallback;
import com.quavivex.android.sfreader.R;

/**
 * 用访问凭证取人人网会话与用户名；成功时以 RESULT_CODE_SUCCEED 关闭登录界面，失败时提示并以取消关闭
 */
class RenrenLoginTask extends Thread {

	private final RenrenLoginActivity activity;
	private final String apiKey;
	private final RenrenAccessToken token;

	RenrenLoginTask(RenrenLoginActivity activity, String redirectUri, String appId, String apiKey, String secretKey,
			RenrenAccessToken token) {
		super("RenrenLoginTask");
		this.activity = activity;
		this.apiKey = apiKey;
		this.token = token;
	}

	@Override
	public void run() {
		final RenrenAccessTokenManager manager = new RenrenAccessTokenManager(activity);
		// A one-element array lets the anonymous callbacks set a flag that the thread reads
		// afterwards.
		final boolean[] done = new boolean[1];
		try {
			manager.loginWithToken(token.accessToken, new LoginCallback() {
				@Override
				public void onComplete() {
					manager.fetchUserName(apiKey, new UserInfoCallback() {
						@Override
						public void onUserInfo(String userId, String sessionKey, String sessionSecret, String userName) {
							done[0] = true;
						}
					});
				}
			});
		} catch (RuntimeException e) {
			// A runtime exception from the login or the name request counts as failure.
			done[0] = false;
		}
		// Copied to a final local so that the UI runnable captures a fixed value.
		final boolean success = done[0];
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (success) {
					activity.setResult(RenrenLoginActivity.RESULT_CODE_SUCCEED);
				} else {
					ToastHelper.showShortToastRes(activity, R.string.login_refused);
					activity.setResult(Activity.RESULT_CANCELED);
				}
				activity.finish();
			}
		});
	}
}
