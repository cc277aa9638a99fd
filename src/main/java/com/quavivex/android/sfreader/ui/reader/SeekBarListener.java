/*
 * Handles drags on the catalog paging bar. Only drags made by the user move the catalog list, so
 * progress set from code leaves it alone. Touch start hides the page hint and touch end refreshes
 * the bar.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.widget.SeekBar;

/**
 * 拖动目录分页条：跳到该页 (每页 20 章)
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

	private final BaseReaderActivity activity;

	SeekBarListener(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			activity.currentProgress = progress + 1;
			// currentProgress is one-based and each page holds 20 rows, so progress 2 selects row
			// 40, which is the first row of page 3.
			activity.mListView.setSelection(progress * 20);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.removeCloseSeekTV();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.updateSeekbarView();
	}
}
