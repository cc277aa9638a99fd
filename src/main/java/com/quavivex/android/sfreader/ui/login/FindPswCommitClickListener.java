/*
 * Handles the find-password commit. An invalid phone number shows an alert and stops. Otherwise it
 * raises the stored commit count, records the time of the first commit, moves focus to the forget
 * view and requests the password for the trimmed number.
 */
package com.quavivex.android.sfreader.ui.login;

import android.view.View;

import com.quavivex.android.sfreader.R;

/**
 * 找回密码的提交：记下提交次数 (第一次的时间)，然后请求把密码发到手机
 */
class FindPswCommitClickListener implements View.OnClickListener {

	private final UserLoginActivity activity;
	private final View forgetView;

	FindPswCommitClickListener(UserLoginActivity activity, View forgetView) {
		this.activity = activity;
		this.forgetView = forgetView;
	}

	@Override
	public void onClick(View v) {
		String phone = activity.userNameET.getText().toString().trim();
		if (!activity.validatePhoneNumber(phone)) {
			activity.loginUserCommitAlert.setText(R.string.login_find_passwd_phone_invalid);
			return;
		}
		int times = activity.getForgetPSWCommitTimes() + 1;
		// times is 1 only when the stored count was 0, so later commits keep the first time.
		if (times == 1) {
			activity.saveFirstPSWTime(System.currentTimeMillis());
		}
		activity.saveForgetPSWCommitTimes(times);
		forgetView.requestFocus();
		activity.getPassWord(phone);
	}
}
