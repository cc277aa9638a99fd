/*
 * Handles item clicks for the catalog, bookmark and digest lists. The checked radio button decides
 * which list the clicked position belongs to.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.view.View;
import android.widget.AdapterView;

import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.entity.Bookmark;

/**
 * 点击目录项跳到该章；点击书签、书摘跳到它的位置，编辑状态下改为勾选
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	private final BaseReaderActivity activity;

	ItemClickListener(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int checked = activity.radioGroup.getCheckedRadioButtonId();
		// On the catalog tab, the reader content is shown first and then the clicked chapter is
		// selected.
		if (checked == R.id.radio_catalogs) {
			activity.showReaderContentView();
			activity.selectCatalog(position);
			return;
		}
		boolean bookmarksTab = checked == R.id.radio_bookmarks;
		// Each tab has its own adapter and edit mode. In edit mode a click only toggles the item's
		// check, and the delete button stays enabled while at least one item remains checked.
		if (bookmarksTab ? activity.bookmarkItemAdapter.isEditMode() : activity.bookDigestsItemAdapter.isEditMode()) {
			if (bookmarksTab) {
				activity.bookmarkItemAdapter.toggleSelected(position);
				activity.setDeleteBtnEnable(!activity.bookmarkItemAdapter.getSelected().isEmpty());
			} else {
				activity.bookDigestsItemAdapter.toggleSelected(position);
				activity.setDeleteBtnEnable(!activity.bookDigestsItemAdapter.getSelected().isEmpty());
			}
			return;
		}
		// Outside edit mode, the clicked entry is read from the list as a Bookmark and the reader
		// jumps to it. Digest rows therefore have to hold Bookmark objects too, or the cast fails.
		activity.showReaderContentView();
		activity.selectBookmark((Bookmark) parent.getItemAtPosition(position));
	}
}
