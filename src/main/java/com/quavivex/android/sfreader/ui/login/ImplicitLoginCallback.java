/*
 * Stores the implicit login outcome in the one-key screen's mIsSuccess, then calls successSend or
 * failSend to show the result.
 */
package com.quavivex.android.sfreader.ui.login;

import com.quavivex.android.sfreader.presenter.ImplicitLoginPresenter;

/**
 * 隐式登录的结果：成功或失败界面
 */
class ImplicitLoginCallback implements ImplicitLoginPresenter.Callback {

	private final AKeySigninActivity activity;

	ImplicitLoginCallback(AKeySigninActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean success) {
		activity.mIsSuccess = success;
		if (success) {
			activity.successSend();
		} else {
			activity.failSend();
		}
	}
}
