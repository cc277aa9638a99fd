/*
 * Runs after a text chapter loads: it closes the dialog, marks the current chapter in the catalog
 * adapter, and refreshes the current page's bookmark marker.
 */
package com.quavivex.android.sfreader.ui.reader;

/**
 * 文本的一章读出后：关闭等待界面，目录标出当前章，更新书签标记
 */
class ReflashRunnable implements Runnable {

	private final TextReaderActivity activity;

	ReflashRunnable(TextReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.dismissWaittingDialog();
		activity.catalogAdapter.setCurrentCatalog(activity.getCurrentCatalog());
		activity.reflashCurrentPageBookmark();
	}
}
