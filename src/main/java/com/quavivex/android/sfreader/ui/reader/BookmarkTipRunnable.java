/*
 * Shows the bookmark mark when run with show true and the reader is not finishing; with false it
 * does nothing.
 */
package com.quavivex.android.sfreader.ui.reader;

/**
 * 当前页有书签时显示书签标记
 */
class BookmarkTipRunnable implements Runnable {

	private final BaseReaderActivity activity;
	private final boolean show;

	BookmarkTipRunnable(BaseReaderActivity activity, boolean show) {
		this.activity = activity;
		this.show = show;
	}

	@Override
	public void run() {
		if (show && !activity.isFinishing()) {
			activity.showBookmark();
		}
	}
}
