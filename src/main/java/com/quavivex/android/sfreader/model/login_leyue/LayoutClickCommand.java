/*
 * Opens the user protocol screen when the protocol layout is clicked. It casts the view model's
 * context to an Activity, so that context must be one.
 */
package com.quavivex.android.sfreader.model.login_leyue;

import android.app.Activity;
import android.view.View;

import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.sfreader.ui.login.UserProtocolActivity;

/**
 * 点击协议：打开用户协议
 */
class LayoutClickCommand extends OnClickCommand {

	private final UserRegisterViewModel viewModel;

	LayoutClickCommand(UserRegisterViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onClick(View view) {
		UserProtocolActivity.lunch((Activity) viewModel.getContext(), null);
	}
}
