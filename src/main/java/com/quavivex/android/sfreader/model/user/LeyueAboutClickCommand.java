/*
 * Adds nothing to AboutClickCommand except that it requires the user-info view model type.
 */
package com.quavivex.android.sfreader.model.user;

/**
 * 乐阅用户中心的 AboutClickCommand
 */
class LeyueAboutClickCommand extends AboutClickCommand {

	LeyueAboutClickCommand(UserInfoViewModelLeyue viewModel) {
		super(viewModel);
	}
}
