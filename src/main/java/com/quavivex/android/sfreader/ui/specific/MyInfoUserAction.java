/*
 * Handles the change-password action by starting the change-password screen for a result. The
 * request code 12345 lets the activity's onActivityResult recognise the reply.
 */
package com.quavivex.android.sfreader.ui.specific;

import android.content.Intent;

import com.quavivex.android.sfreader.model.user.MyInfoViewModel;
import com.quavivex.android.sfreader.ui.login.UserChangePwdActivity;

/**
 * 我的资料上的操作：修改密码 (请求码 12345，修改后的结果码 65321)
 */
class MyInfoUserAction implements MyInfoViewModel.UserAction {

	private final MyInfoActivity activity;

	MyInfoUserAction(MyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void modifyPassword() {
		activity.startActivityForResult(new Intent(activity, UserChangePwdActivity.class), 12345);
	}
}
