/*
 * Runnable that redraws the current page through the view's layout and does nothing while no
 * layout exists.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

/**
 * 音频播放状态改变后重画当前页 (显示播放中的一段)
 */
class PlayStateUpdater implements Runnable {

	private final BaseReadView view;

	PlayStateUpdater(BaseReadView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.layout != null) {
			view.layout.refreshPage(view.currentPage);
		}
	}
}
