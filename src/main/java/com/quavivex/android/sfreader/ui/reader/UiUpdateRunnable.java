/*
 * Runs after a chapter has been read: it closes the waiting dialog, sets the book name and marks
 * the current entry in the catalog.
 */
package com.quavivex.android.sfreader.ui.reader;

/**
 * 按章阅读的一章读出后：关闭等待界面，显示书名，目录标出当前章
 */
class UiUpdateRunnable implements Runnable {

	private final SmilReaderActivity activity;

	UiUpdateRunnable(SmilReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.dismissWaittingDialog();
		activity.setBookName();
		activity.catalogAdapter.setCurrentCatalog(activity.getCurrentCatalog());
	}
}
