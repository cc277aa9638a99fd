/*
 * Runs after a stream magazine chapter has been read. It closes the waiting dialog and marks the
 * current entry in the catalog. It then invalidates the read view so that the view redraws with
 * that chapter.
 */
package com.quavivex.android.sfreader.ui.reader;

import com.quavivex.format.formats.stream.BookContent;

/**
 * 流式杂志的一章读出后：关闭等待界面，目录标出当前章
 */
class ShowChapterRunnable implements Runnable {

	private final StreamMagazineReaderActivity activity;
	private final BookContent content;

	ShowChapterRunnable(StreamMagazineReaderActivity activity, BookContent content) {
		this.activity = activity;
		this.content = content;
	}

	@Override
	public void run() {
		activity.dismissWaittingDialog();
		activity.catalogAdapter.setCurrentCatalog(activity.getCurrentCatalog());
		activity.streamMagazineReadView.invalidate();
	}
}
