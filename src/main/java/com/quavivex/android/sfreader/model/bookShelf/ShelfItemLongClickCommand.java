/*
 * Long press enters edit mode: it shows the checkboxes, checks the pressed item and gives the
 * title bar handlers to leave edit mode, toggle select all and remove.
 */
package com.quavivex.android.sfreader.model.bookShelf;

import android.view.View;
import android.widget.AdapterView;

import com.quavivex.android.binding.command.OnItemLongClickedCommand;

/**
 * 长按书进入编辑状态：显示选择框，长按的书选中，标题栏换成退出编辑、全选与移除
 */
class ShelfItemLongClickCommand extends OnItemLongClickedCommand {

	private final BookShelfViewModel viewModel;

	ShelfItemLongClickCommand(BookShelfViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= viewModel.bItems.size()) {
			// Returning false for an out-of-range position leaves the long press unconsumed.
			return false;
		}
		viewModel.setItemCheckBoxVisibility(View.VISIBLE);
		viewModel.bItems.get(position).bItemCheck.set(true);
		if (viewModel.mTitleViewHandler != null) {
			viewModel.mTitleViewHandler.setTitleView(new BookShelfViewModel$ActionbarHandler() {
				@Override
				public void cancelEditMode() {
					viewModel.setItemSelected(false);
					viewModel.setItemCheckBoxVisibility(View.GONE);
					viewModel.mTitleViewHandler.resetTitleView();
				}

				@Override
				public void selectAllItem() {
					// mIsSelectAll flips on each press, so pressing twice checks and then unchecks
					// all items.
					viewModel.mIsSelectAll = !viewModel.mIsSelectAll;
					viewModel.setItemSelected(viewModel.mIsSelectAll);
				}

				@Override
				public void remove() {
					viewModel.removeItems();
					// Edit mode ends right after removal, hiding checkboxes and restoring the
					// normal title.
					cancelEditMode();
				}
			});
		}
		return true;
	}
}
