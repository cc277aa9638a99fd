/*
 * Passes the implicit login outcome to the one-key sign-in screen, storing the flag on the
 * activity first so its success or failure handler can read it.
 */
package com.quavivex.android.sfreader.ui.login;

import com.quavivex.android.sfreader.presenter.ImplicitLoginPresenter;

/**
 * 电信隐式登录的结果：成功或失败界面
 */
class TelecomImplicitLoginCallback implements ImplicitLoginPresenter.Callback {

	private final AKeySigninActivity activity;

	TelecomImplicitLoginCallback(AKeySigninActivity activity) {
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
