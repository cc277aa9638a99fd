/*
 * Retry click handler. It hides the load and retry views, then reruns InitTask if the book was
 * never opened (mPlugin null), or else reloads catalogIndex at requestPageIndex.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.view.View;

/**
 * 重试：没打开书时重新打开，否则重新读取请求的一章
 */
class LoadRetryListener implements View.OnClickListener {

	private final BaseReaderActivityLeyue activity;

	LoadRetryListener(BaseReaderActivityLeyue activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onHideLoadAndRetryView();
		if (activity.mPlugin == null) {
			new InitTask(activity).start();
		} else {
			activity.loadCatalog(activity.catalogIndex, activity.requestPageIndex, true);
		}
	}
}
