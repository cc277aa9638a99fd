/*
 * Opens the feedback screen through FeedbackActivity.open, using the context of the view model
 * passed in at construction.
 */
package com.quavivex.android.sfreader.model.user;

import android.view.View;

import com.quavivex.android.LYReader.activity.FeedbackActivity;
import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.sfreader.model.BaseViewModel;

/**
 * 意见反馈：打开应用的意见反馈
 */
class FeedbackClickCommand extends OnClickCommand {

	private final BaseViewModel viewModel;

	FeedbackClickCommand(BaseViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onClick(View view) {
		FeedbackActivity.open(viewModel.getContext());
	}
}
