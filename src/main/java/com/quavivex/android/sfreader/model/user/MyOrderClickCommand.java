/*
 * Opens the purchased books screen through MyEBookActivity.launcher, using the view model's
 * context.
 */
package com.quavivex.android.sfreader.model.user;

import android.view.View;

import com.quavivex.android.LYReader.activity.MyEBookActivity;
import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.sfreader.model.BaseViewModel;

/**
 * 我的订购：打开已购书籍
 */
class MyOrderClickCommand extends OnClickCommand {

	private final BaseViewModel viewModel;

	MyOrderClickCommand(BaseViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onClick(View view) {
		MyEBookActivity.launcher(viewModel.getContext());
	}
}
