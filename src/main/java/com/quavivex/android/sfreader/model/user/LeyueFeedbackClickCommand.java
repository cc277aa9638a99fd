/*
 * Behaves like FeedbackClickCommand but accepts only a UserInfoViewModelLeyue owner.
 */
package com.quavivex.android.sfreader.model.user;

/**
 * 乐阅用户中心的 FeedbackClickCommand
 */
class LeyueFeedbackClickCommand extends FeedbackClickCommand {

	LeyueFeedbackClickCommand(UserInfoViewModelLeyue viewModel) {
		super(viewModel);
	}
}
