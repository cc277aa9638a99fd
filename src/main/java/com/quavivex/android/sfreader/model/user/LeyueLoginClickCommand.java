/*
 * Runs the same login flow as LoginClickCommand but accepts only a UserInfoViewModelLeyue.
 */
package com.quavivex.android.sfreader.model.user;

/**
 * 乐阅用户中心的 LoginClickCommand
 */
class LeyueLoginClickCommand extends LoginClickCommand {

	LeyueLoginClickCommand(UserInfoViewModelLeyue viewModel) {
		super(viewModel);
	}
}
