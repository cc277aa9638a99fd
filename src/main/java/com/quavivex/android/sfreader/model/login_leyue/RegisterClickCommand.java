/*
 * Handles the register button. It shows a toast and stops when the agreement box is unchecked.
 * Otherwise it lets the view model's user action check the email and password, and only if that
 * check passes does it start the register model with the email, nickname and password.
 */
package com.quavivex.android.sfreader.model.login_leyue;

import android.view.View;

import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.sfreader.R;

/**
 * 注册：须同意协议、通过界面的检查，然后提交邮箱、昵称与密码
 */
class RegisterClickCommand extends OnClickCommand {

	private final UserRegisterViewModel viewModel;

	RegisterClickCommand(UserRegisterViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onClick(View view) {
		if (!viewModel.bCheckedBoolean.get()) {
			ToastHelper.showShortToastRes(viewModel.getContext(), R.string.msg_00017);
			return;
		}
		String email = viewModel.bEmailContent.get();
		String password = viewModel.bPswContent.get();
		if (viewModel.mUserAction.registerCheck(email, password)) {
			viewModel.mRegisterModel.start(email, viewModel.bNickContent.get(), password);
		}
	}
}
