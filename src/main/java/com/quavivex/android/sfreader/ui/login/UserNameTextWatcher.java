/*
 * Enables the find-password commit button only while the trimmed text is a valid phone number.
 */
package com.quavivex.android.sfreader.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 找回密码：输入的是手机号码时才能提交
 */
class UserNameTextWatcher implements TextWatcher {

	private final UserLoginActivity activity;

	UserNameTextWatcher(UserLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after each change, so an earlier alert disappears as soon as the user types.
		activity.loginUserCommitAlert.setText("");
		activity.commitButton.setEnabled(activity.validatePhoneNumber(s.toString().trim()));
	}
}
