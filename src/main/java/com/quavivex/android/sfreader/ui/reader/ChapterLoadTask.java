/*
 * Captures a chapter index, page index and the up and auto flags, and passes them to the book
 * reader's readChapterData when run, so the load can be queued as a Runnable.
 */
package com.quavivex.android.sfreader.ui.reader;

/**
 * 读取书的一章并显示
 */
class ChapterLoadTask implements Runnable {

	private final BookReaderActivity activity;
	private final int index;
	private final int pageIndex;
	private final boolean isUp;
	private final boolean isAuto;

	ChapterLoadTask(BookReaderActivity activity, int index, int pageIndex, boolean isUp, boolean isAuto) {
		this.activity = activity;
		this.index = index;
		this.pageIndex = pageIndex;
		this.isUp = isUp;
		this.isAuto = isAuto;
	}

	@Override
	public void run() {
		activity.readChapterData(index, pageIndex, isUp, isAuto);
	}
}
