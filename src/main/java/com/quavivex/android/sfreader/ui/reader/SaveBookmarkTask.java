/*
 * Saves the given bookmark as the system reading progress, then clears the activity's
 * mSaveSystemBookmarkRunnable.
 */
package com.quavivex.android.sfreader.ui.reader;

import com.quavivex.android.sfreader.entity.Bookmark;

/**
 * 在后台线程保存阅读进度；保存完才能再保存下一次
 */
class SaveBookmarkTask implements Runnable {

	private final BaseReaderActivity activity;
	private final Bookmark bookmark;

	SaveBookmarkTask(BaseReaderActivity activity, Bookmark bookmark) {
		this.activity = activity;
		this.bookmark = bookmark;
	}

	@Override
	public void run() {
		activity.saveSystemBookmark(bookmark);
		// The field is cleared only after the save returns, so while it is set a save is still
		// pending.
		activity.mSaveSystemBookmarkRunnable = null;
	}
}
