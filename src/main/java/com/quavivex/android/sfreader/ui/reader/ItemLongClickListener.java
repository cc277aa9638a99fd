/*
 * A long press puts the bookmark or digest list into edit mode.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.view.View;
import android.widget.AdapterView;

import com.quavivex.android.sfreader.R;

/**
 * 长按书签或书摘进入编辑状态 (勾选后删除)
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private final BaseReaderActivity activity;

	ItemLongClickListener(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		int checked = activity.radioGroup.getCheckedRadioButtonId();
		if (checked == R.id.radio_catalogs) {
			// Returning false on the catalog tab leaves the press unconsumed, so no edit mode
			// starts there.
			return false;
		}
		if (checked == R.id.radio_bookmarks) {
			activity.bookmarkItemAdapter.setEditMode(true);
			// The pressed item is toggled so that it starts out checked. The delete bar is then
			// shown with its button enabled.
			activity.bookmarkItemAdapter.toggleSelected(position);
		} else {
			activity.bookDigestsItemAdapter.setEditMode(true);
			activity.bookDigestsItemAdapter.toggleSelected(position);
		}
		activity.deleteBookmarkLay.setVisibility(View.VISIBLE);
		activity.setDeleteBtnEnable(true);
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
