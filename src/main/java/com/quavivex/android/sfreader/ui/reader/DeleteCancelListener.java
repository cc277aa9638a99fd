/*
 * Leaves delete-edit mode for the list on the current tab. The bookmarks tab runs the
 * bookmark-removal runnable, and any other tab runs the book-digest one.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.view.View;

import com.quavivex.android.sfreader.R;

/**
 * 取消删除：退出编辑状态
 */
class DeleteCancelListener implements View.OnClickListener {

	private final BaseReaderActivity activity;

	DeleteCancelListener(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.radioGroup.getCheckedRadioButtonId() == R.id.radio_bookmarks) {
			activity.mRunRemoveUsersBookmark.run();
		} else {
			activity.mRunRemoveUsersBookDigests.run();
		}
	}
}
