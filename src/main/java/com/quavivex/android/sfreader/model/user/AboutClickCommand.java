/*
 * Opens the about screen with the context of whichever view model it was built with.
 * LeyueAboutClickCommand only narrows the constructor's parameter type.
 */
package com.quavivex.android.sfreader.model.user;

import android.view.View;

import com.quavivex.android.LYReader.activity.AboutLyActivity;
import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.sfreader.model.BaseViewModel;

/**
 * 关于：打开应用的关于页
 */
class AboutClickCommand extends OnClickCommand {

	private final BaseViewModel viewModel;

	AboutClickCommand(BaseViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onClick(View view) {
		AboutLyActivity.open(viewModel.getContext());
	}
}
