/*
 * Gates third-party login behind the agreement checkbox, then routes the click by view id to the
 * matching login method on the login screen.
 */
package com.quavivex.android.sfreader.ui.login;

import android.view.View;
import android.widget.CheckBox;

import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.sfreader.R;

/**
 * 第三方帐号登录：须先同意协议，按点击的按钮打开腾讯微博、新浪微博或人人网登录
 */
class ThirdPartyLoginClickListener implements View.OnClickListener {

	private final UserLoginActivity activity;
	private final CheckBox protocol;

	ThirdPartyLoginClickListener(UserLoginActivity activity, CheckBox protocol) {
		this.activity = activity;
		this.protocol = protocol;
	}

	@Override
	public void onClick(View v) {
		// An unchecked agreement stops here with a toast, and no login method runs.
		if (!protocol.isChecked()) {
			ToastHelper.showShortToastRes(activity, R.string.msg_00017);
			return;
		}
		int id = v.getId();
		if (id == R.id.login_by_tencent_account) {
			activity.loginByTencentAccount();
		} else if (id == R.id.login_by_sina_account) {
			activity.loginBySinaAccount();
		} else if (id == R.id.login_by_ren_ren_account) {
			activity.loginByRenRenAccount();
		} else {
			ToastHelper.showShortToastRes(activity, R.string.login_refused);
		}
	}
}
