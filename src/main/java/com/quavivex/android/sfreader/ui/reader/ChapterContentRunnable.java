/*
 * After a chapter loads, closes the waiting dialog, marks the current chapter in the catalog, and
 * reports the current page to the reader.
 */
package com.quavivex.android.sfreader.ui.reader;

import com.quavivex.book.parser.model.BookContent;

/**
 * 一章读出后：关闭等待界面，目录标出当前章
 */
class ChapterContentRunnable implements Runnable {

	private final BookReaderActivity activity;
	private final BookContent chapter;

	ChapterContentRunnable(BookReaderActivity activity, BookContent chapter) {
		this.activity = activity;
		this.chapter = chapter;
	}

	@Override
	public void run() {
		activity.dismissWaittingDialog();
		activity.catalogAdapter.setCurrentCatalog(activity.getCurrentCatalog());
		activity.onCurPageChange(activity.getCurPage());
	}
}
