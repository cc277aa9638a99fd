/*
 * Clears both the current and the requested page snapshots, so the next draw renders the page
 * again.
 */
package com.quavivex.android.sfreader.widgets.text;

/**
 * 丢掉画好的页，重画当前页
 */
class RefreshTask implements Runnable {

	private final AbsBaseReadView view;

	RefreshTask(AbsBaseReadView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.currentSnapshot = null;
		view.requestPageSnapshot = null;
		view.invalidate();
	}
}
