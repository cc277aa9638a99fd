/*
 * List click handler that toggles a shelf item's check state, but only while that item's checkbox
 * is visible, which is the edit state.
 */
package com.quavivex.android.sfreader.model.bookShelf;

import android.view.View;
import android.widget.AdapterView;

import com.quavivex.android.binding.command.OnItemClickCommand;

/**
 * 编辑状态下点击书：选中或取消选中
 */
class ShelfItemClickCommand extends OnItemClickCommand {

	private final BookShelfViewModel viewModel;

	ShelfItemClickCommand(BookShelfViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside bItems are ignored rather than indexing past the list.
		if (position < 0 || position >= viewModel.bItems.size()) {
			return;
		}
		BookShelfViewModel$ItemViewModel item = viewModel.bItems.get(position);
		if (item.bItemCheckBoxVisible.get() == View.VISIBLE) {
			item.bItemCheck.set(!item.bItemCheck.get());
		}
	}
}
