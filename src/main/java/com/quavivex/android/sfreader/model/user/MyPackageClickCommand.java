/*
 * Starts the my-monthly-products screen with a plain intent built from the view model's context,
 * passing no extras.
 */
package com.quavivex.android.sfreader.model.user;

import android.content.Intent;
import android.view.View;

import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.sfreader.model.BaseViewModel;
import com.quavivex.android.sfreader.ui.specific.MyMonthProductActivity;

/**
 * 我的包月
 */
class MyPackageClickCommand extends OnClickCommand {

	private final BaseViewModel viewModel;

	MyPackageClickCommand(BaseViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onClick(View view) {
		viewModel.getContext().startActivity(new Intent(viewModel.getContext(), MyMonthProductActivity.class));
	}
}
