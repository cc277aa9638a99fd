/*
 * Runs the same logout flow as LogoutClickCommand but accepts only a UserInfoViewModelLeyue owner.
 */
package com.quavivex.android.sfreader.model.user;

/**
 * 乐阅用户中心的 LogoutClickCommand
 */
class LeyueLogoutClickCommand extends LogoutClickCommand {

	LeyueLogoutClickCommand(UserInfoViewModelLeyue viewModel) {
		super(viewModel);
	}
}
