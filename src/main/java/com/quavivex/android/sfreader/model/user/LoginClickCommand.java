/*
 * Opens the login screen from the view model's context, which must be an Activity for the cast to
 * work. It passes a callback that reruns the view model's onStart so the view model reloads its
 * data.
 */
package com.quavivex.android.sfreader.model.user;

import android.app.Activity;
import android.view.View;

import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.sfreader.model.BaseViewModel;
import com.quavivex.android.sfreader.ui.login.UserLoginActivity;

/**
 * 登录：打开登录界面，登录成功后刷新
 */
class LoginClickCommand extends OnClickCommand {

	private final BaseViewModel viewModel;

	LoginClickCommand(BaseViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onClick(View view) {
		UserLoginActivity.openActivity((Activity) viewModel.getContext(), new Runnable() {
			@Override
			public void run() {
				viewModel.onStart();
			}
		}, null);
	}
}
