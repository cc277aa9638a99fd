/*
 * Turns off edit mode on the bookmark adapter and hides the delete bar, so clicks on the bookmark
 * list jump to entries again.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.view.View;

/**
 * 退出书签的编辑状态
 */
class RemoveBookmarkRunnable implements Runnable {

	private final BaseReaderActivity activity;

	RemoveBookmarkRunnable(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.bookmarkItemAdapter.setEditMode(false);
		activity.deleteBookmarkLay.setVisibility(View.GONE);
	}
}
