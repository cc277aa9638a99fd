/*
 * Moves the catalog list back by one page of 20 entries.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.view.View;

/**
 * 目录的上一页 (20 章)
 */
class PrePageClickListener implements View.OnClickListener {

	private final BaseReaderActivity activity;

	PrePageClickListener(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Page 1 is the lowest page. From page 3 it moves to page 2 and selects entry 20. The seek
		// bar is refreshed even when nothing moves.
		if (activity.currentProgress > 1) {
			activity.currentProgress--;
			activity.mListView.setSelection((activity.currentProgress - 1) * 20);
		}
		activity.updateSeekbarView();
	}
}
