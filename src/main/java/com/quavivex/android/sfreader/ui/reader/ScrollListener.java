/*
 * Scroll listener for the catalog list. Only when scrolling comes to rest while the catalog is
 * showing does it recompute the current catalog page and refresh the seek bar.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.widget.AbsListView;

/**
 * 滚动目录时更新目录分页
 */
class ScrollListener implements AbsListView.OnScrollListener {

	private final BaseReaderActivity activity;

	ScrollListener(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && activity.isShowCatalog) {
			activity.updateCurrentProgress();
			activity.updateSeekbarView();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
