/*
 * Starts the read-point management screen from the view model's context with an explicit intent
 * that carries no extras.
 */
package com.quavivex.android.sfreader.model.user;

import android.content.Intent;
import android.view.View;

import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.sfreader.model.BaseViewModel;
import com.quavivex.android.sfreader.ui.specific.PointManageActivity;

/**
 * 阅点管理
 */
class ReadPointManageClickCommand extends OnClickCommand {

	private final BaseViewModel viewModel;

	ReadPointManageClickCommand(BaseViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onClick(View view) {
		viewModel.getContext().startActivity(new Intent(viewModel.getContext(), PointManageActivity.class));
	}
}
