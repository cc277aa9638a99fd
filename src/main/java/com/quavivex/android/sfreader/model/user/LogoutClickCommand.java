/*
 * Marks the user as logged out in the stored login state, then calls the view model's onStart to
 * reload. The state is cleared first so that the reload sees the logout.
 */
package com.quavivex.android.sfreader.model.user;

import android.view.View;

import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.sfreader.model.BaseViewModel;
import com.quavivex.android.sfreader.util.LoginState;

/**
 * 退出登录，然后刷新
 */
class LogoutClickCommand extends OnClickCommand {

	private final BaseViewModel viewModel;

	LogoutClickCommand(BaseViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onClick(View view) {
		LoginState.setLoginState(viewModel.getContext(), false);
		viewModel.onStart();
	}
}
