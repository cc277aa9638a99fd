/*
 * Forwards any click to the login screen's loginByOtherWay(), ignoring which view was clicked.
 */
package com.quavivex.android.sfreader.ui.login;

import android.view.View;

/**
 * 登录按钮：用户名密码登录
 */
class LoginClickListener implements View.OnClickListener {

	private final UserLoginActivity activity;

	LoginClickListener(UserLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loginByOtherWay();
	}
}
