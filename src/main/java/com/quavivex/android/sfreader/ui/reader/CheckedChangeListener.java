/*
 * When the catalog, bookmark or digest tab changes, refills the list for the checked id, moves the
 * underline, then recomputes paging and the seek bar.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.widget.RadioGroup;

/**
 * 目录、书签、书摘切换
 */
class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

	private final BaseReaderActivity activity;

	CheckedChangeListener(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.fillCatalogView(checkedId);
		activity.updateUnderlineView();
		activity.initCatalogParams();
		activity.updateSeekbarView();
	}
}
