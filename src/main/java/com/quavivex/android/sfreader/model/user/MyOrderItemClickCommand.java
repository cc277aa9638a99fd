/*
 * Opens the details of the ordered book in the tapped row, using the ContentInfo kept on that
 * row's item.
 */
package com.quavivex.android.sfreader.model.user;

import android.view.View;
import android.widget.AdapterView;

import com.quavivex.android.binding.command.OnItemClickCommand;
import com.quavivex.android.sfreader.ui.specific.ContentInfoActivity;

/**
 * 点击已订购的书：打开书籍详情
 */
class MyOrderItemClickCommand extends OnItemClickCommand {

	private final MyOrderViewModel viewModel;

	MyOrderItemClickCommand(MyOrderViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps whose position falls outside bItems, such as -1, are ignored.
		if (position >= 0 && position < viewModel.bItems.size()) {
			ContentInfoActivity.openActitiy(viewModel.getContext(), viewModel.bItems.get(position).contentInfo);
		}
	}
}
