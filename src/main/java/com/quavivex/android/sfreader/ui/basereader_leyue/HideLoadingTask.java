/*
 * Wraps onHideLoadAndRetryView in a Runnable so that it can be posted or queued.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

/**
 * 关闭加载中与重试
 */
class HideLoadingTask implements Runnable {

	private final BaseReaderActivityLeyue activity;

	HideLoadingTask(BaseReaderActivityLeyue activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onHideLoadAndRetryView();
	}
}
