/*
 * Runnable that requests a redraw of the reading view through invalidateView when run.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

/**
 * 音频播放进度改变后重画当前页
 */
class ProgressUpdater implements Runnable {

	private final BaseReadView view;
	private final long position;

	ProgressUpdater(BaseReadView view, long position) {
		this.view = view;
		this.position = position;
	}

	@Override
	public void run() {
		view.invalidateView();
	}
}
