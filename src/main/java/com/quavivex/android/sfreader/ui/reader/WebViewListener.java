/*
 * Hides the catalog page hint. It does nothing while seekTV is null.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.view.View;

/**
 * 过一会儿收起目录分页的页码提示
 */
class WebViewListener implements Runnable {

	private final BaseReaderActivity activity;

	WebViewListener(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.seekTV != null) {
			activity.seekTV.setVisibility(View.GONE);
		}
	}
}
