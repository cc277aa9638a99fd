/*
 * Page listener for the SMIL reader: paging back past the first page opens the previous chapter,
 * and paging on past the last page opens the next one.
 */
package com.quavivex.android.sfreader.ui.reader;

import com.quavivex.android.sfreader.widgets.text.PageListener;

/**
 * 按章阅读：在一章的首页往前翻是上一章，末页往后翻是下一章
 */
class MagazinePageListener implements PageListener {

	private final SmilReaderActivity activity;

	MagazinePageListener(SmilReaderActivity activity) {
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

	/**
	 * After each turn, the bookmark marker for the new page is refreshed. Page-number changes are
	 * ignored.
	 */
	@Override
	public void onPageTurned() {
		activity.reflashCurrentPageBookmark();
	}

	@Override
	public void onPageChanged(int page) {
	}
}
