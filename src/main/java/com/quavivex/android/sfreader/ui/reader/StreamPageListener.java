/*
 * Forwards page view events to the reader activity. Paging back from a chapter's first page goes
 * to the previous chapter, and paging on from its last page goes to the next. A finished turn
 * refreshes the page's bookmark state, and each page change is reported with its number.
 */
package com.quavivex.android.sfreader.ui.reader;

import com.quavivex.android.sfreader.widgets.text.PageListener;

/**
 * 在一章的首页往前翻是上一章，末页往后翻是下一章；翻页后保存进度
 */
class StreamPageListener implements PageListener {

	private final BaseReaderActivity activity;

	StreamPageListener(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFirstPage() {
		activity.gotoPreChapter();
	}

	@Override
	public void onLastPage() {
		activity.gotoNextChapter();
	}

	@Override
	public void onPageTurned() {
		activity.reflashCurrentPageBookmark();
	}

	@Override
	public void onPageChanged(int page) {
		activity.onCurPageChange(page);
	}
}
