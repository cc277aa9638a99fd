/*
 * Turns off edit mode on the digest adapter and hides the delete bar, so clicks on the digest list
 * jump to entries again.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.view.View;

/**
 * 退出书摘的编辑状态
 */
class RemoveBookDigestsRunnable implements Runnable {

	private final BaseReaderActivity activity;

	RemoveBookDigestsRunnable(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.bookDigestsItemAdapter.setEditMode(false);
		activity.deleteBookmarkLay.setVisibility(View.GONE);
	}
}
