/*
 * Does no network work: the background step returns FALSE, and the result step shows the
 * login-refused toast whatever the result is.
 */
package com.quavivex.android.sfreader.ui.login;

import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.sfreader.R;

/**
 * 天翼帐号登录：运营商帐号服务不可用，登录被拒绝
 */
class SurfingLoginCallback implements BackgroundTask.Callback {

	private final UserLoginActivity activity;

	SurfingLoginCallback(UserLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object doInBackground() {
		return Boolean.FALSE;
	}

	@Override
	public void onPostExecute(Object result) {
		ToastHelper.showShortToastRes(activity, R.string.login_refused);
	}
}
