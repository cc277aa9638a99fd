/*
 * Tells the view's page listener about the new page on the main thread, doing nothing when no
 * listener is set.
 */
package com.quavivex.android.sfreader.widgets.text;

/**
 * 当前页改变后通知页面监听器
 */
class PageChangeTask implements Runnable {

	private final AbsBaseReadView view;
	private final int page;

	PageChangeTask(AbsBaseReadView view, int page) {
		this.view = view;
		this.page = page;
	}

	@Override
	public void run() {
		if (view.pageListener != null) {
			view.pageListener.onPageChanged(page);
		}
	}
}
