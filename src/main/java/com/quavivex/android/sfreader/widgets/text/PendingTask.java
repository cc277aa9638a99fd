/*
 * Drops the requested page snapshot on the main thread, then redraws so the pending page is
 * rendered fresh.
 */
package com.quavivex.android.sfreader.widgets.text;

/**
 * 在主线程重画待显示的页
 */
class PendingTask implements Runnable {

	private final AbsBaseReadView view;

	PendingTask(AbsBaseReadView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.clearRequestSnapshot();
		view.invalidate();
	}
}
