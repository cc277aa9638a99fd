/*
 * Moves the catalog list forward by one page of 20 entries.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.view.View;

/**
 * 目录的下一页 (20 章)
 */
class NextPageClickListener implements View.OnClickListener {

	private final BaseReaderActivity activity;

	NextPageClickListener(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// currentProgress counts pages from 1. With 45 entries on page 2, 2*20=40 is less than 45,
		// so it moves to page 3 and selects entry 40. The seek bar is refreshed either way.
		if (activity.currentProgress * 20 < activity.mListView.getCount()) {
			activity.currentProgress++;
			activity.mListView.setSelection((activity.currentProgress - 1) * 20);
		}
		activity.updateSeekbarView();
	}
}
