/*
 * Tells the catalog adapter its data changed so the list redraws with newly added chapters.
 */
package com.quavivex.android.sfreader.ui.reader;

/**
 * 目录加入新的章节后刷新列表
 */
class CatalogUpdateRunnable implements Runnable {

	private final BaseReaderActivity activity;

	CatalogUpdateRunnable(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.catalogAdapter.notifyDataSetChanged();
	}
}
