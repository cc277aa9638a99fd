/*
 * Opens the personal info screen like MyPersonInfoClickCommand, but accepts only a
 * UserInfoViewModelLeyue owner.
 */
package com.quavivex.android.sfreader.model.user;

/**
 * 乐阅用户中心的 MyPersonInfoClickCommand
 */
class LeyueMyPersonInfoClickCommand extends MyPersonInfoClickCommand {

	LeyueMyPersonInfoClickCommand(UserInfoViewModelLeyue viewModel) {
		super(viewModel);
	}
}
