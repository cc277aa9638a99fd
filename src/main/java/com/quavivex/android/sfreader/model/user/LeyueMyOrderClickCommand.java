/*
 * Opens the ordered books like MyOrderClickCommand; only the constructor's parameter type differs.
 */
package com.quavivex.android.sfreader.model.user;

/**
 * 乐阅用户中心的 MyOrderClickCommand
 */
class LeyueMyOrderClickCommand extends MyOrderClickCommand {

	LeyueMyOrderClickCommand(UserInfoViewModelLeyue viewModel) {
		super(viewModel);
	}
}
