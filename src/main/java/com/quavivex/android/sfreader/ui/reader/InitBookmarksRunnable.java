/*
 * Tells the bookmark adapter that its data changed, so the bookmark list redraws. Adapters expect
 * this call on the UI thread.
 */
package com.quavivex.android.sfreader.ui.reader;

/**
 * 书签读出后刷新书签列表
 */
class InitBookmarksRunnable implements Runnable {

	private final BaseReaderActivity activity;

	InitBookmarksRunnable(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.bookmarkItemAdapter.notifyDataSetChanged();
	}
}
