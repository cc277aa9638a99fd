/*
 * Deletes the checked entries of the list shown on the current tab.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.view.View;

import com.quavivex.android.sfreader.R;

/**
 * 删除勾选的书签或书摘
 */
class DeleteConfirmListener implements View.OnClickListener {

	private final BaseReaderActivity activity;

	DeleteConfirmListener(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Bookmarks go through the activity's deleteBookmarks with the adapter's selection. Any
		// other tab is treated as digests, which are removed straight from their adapter before
		// the delete bar is hidden.
		if (activity.radioGroup.getCheckedRadioButtonId() == R.id.radio_bookmarks) {
			activity.deleteBookmarks(activity.bookmarkItemAdapter.getSelected());
		} else {
			activity.bookDigestsItemAdapter.removeSelected();
			activity.deleteBookmarkLay.setVisibility(View.GONE);
			// When no digest is left, the prompt layer is shown instead of an empty list.
			if (activity.bookDigestsItemAdapter.getCount() == 0) {
				activity.showPromptLay();
			}
		}
	}
}
