/*
 * Forwards any click to the login screen's forgetPswView(), ignoring which view was clicked.
 */
package com.quavivex.android.sfreader.ui.login;

import android.view.View;

/**
 * 忘记密码：打开找回密码对话框
 */
class ForgetPswClickListener implements View.OnClickListener {

	private final UserLoginActivity activity;

	ForgetPswClickListener(UserLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.forgetPswView();
	}
}
