/*
 * Installs a magazine chapter on the view on the main thread and lays it out for the view's
 * current size.
 */
package com.quavivex.android.sfreader.widgets.text;

import com.quavivex.android.sfreader.data.Magazine;

/**
 * 在主线程换上杂志的一章并重画；pageNum 为它在书中的页码 (从 1 开始)
 */
class MagazineLoadTask implements Runnable {

	private final MagazineReadView view;
	private final Magazine magazine;
	private final int pageNum;
	private final boolean sizeReady;

	MagazineLoadTask(MagazineReadView view, Magazine magazine, int pageNum, boolean sizeReady) {
		this.view = view;
		this.magazine = magazine;
		this.pageNum = pageNum;
		this.sizeReady = sizeReady;
	}

	@Override
	public void run() {
		// The old cache is released only when a different magazine object arrives.
		if (view.magazine != null && view.magazine != magazine) {
			view.releaseCache();
		}
		view.magazine = magazine;
		view.magazinePages = magazine.layout(view.getViewWidth(), view.getViewHeight());
		view.currentPage2 = pageNum;
		// In this view the whole chapter counts as one page.
		view.pageCount = 1;
		view.setCurrentPage(1);
		// The redraw happens only when the caller reports that the view size is already known.
		if (sizeReady) {
			view.refresh();
		}
	}
}
