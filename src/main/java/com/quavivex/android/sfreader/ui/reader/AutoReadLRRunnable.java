/*
 * Turns one page each time it runs, for horizontal auto page turning.
 */
package com.quavivex.android.sfreader.ui.reader;

/**
 * 左右自动翻页：翻到下一页
 */
class AutoReadLRRunnable implements Runnable {

	private final BaseReaderActivity activity;

	AutoReadLRRunnable(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.repeatToNextPage();
	}
}
