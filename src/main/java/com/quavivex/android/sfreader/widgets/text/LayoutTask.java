/*
 * Relays out the view on the main thread, marking the relayout before updating and then asking for
 * a redraw.
 */
package com.quavivex.android.sfreader.widgets.text;

/**
 * 在主线程重新排版：更新背景与排版参数后重画
 */
class LayoutTask implements Runnable {

	private final AbsBaseReadView view;

	LayoutTask(AbsBaseReadView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.markRelayoutStarted();
		view.onLayoutUpdate();
		view.postInvalidate();
	}
}
