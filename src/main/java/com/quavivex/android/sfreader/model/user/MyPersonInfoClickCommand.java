/*
 * Starts the personal info screen with an explicit intent built from the view model's context; no
 * extras are passed.
 */
package com.quavivex.android.sfreader.model.user;

import android.content.Intent;
import android.view.View;

import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.sfreader.model.BaseViewModel;
import com.quavivex.android.sfreader.ui.specific.MyInfoActivity;

/**
 * 我的资料
 */
class MyPersonInfoClickCommand extends OnClickCommand {

	private final BaseViewModel viewModel;

	MyPersonInfoClickCommand(BaseViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onClick(View view) {
		viewModel.getContext().startActivity(new Intent(viewModel.getContext(), MyInfoActivity.class));
	}
}
