/*
 * Opens the detail screen of the monthly product in the tapped row, passing that product as an
 * intent extra.
 */
package com.quavivex.android.sfreader.model.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavivex.android.binding.command.OnItemClickCommand;
import com.quavivex.android.sfreader.ui.specific.MonthlyPaymentDetailActivity;

/**
 * 点击包月产品：打开它的内容
 */
class MyMonthProductItemClickCommand extends OnItemClickCommand {

	private final MyMonthProductViewModel viewModel;

	MyMonthProductItemClickCommand(MyMonthProductViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside bItems, such as -1 or bItems.size(), are ignored.
		if (position >= 0 && position < viewModel.bItems.size()) {
			Intent intent = new Intent(viewModel.getContext(), MonthlyPaymentDetailActivity.class);
			intent.putExtra("goto_monthly_product_content_tag", viewModel.bItems.get(position).monthlyProduct);
			viewModel.getContext().startActivity(intent);
		}
	}
}
