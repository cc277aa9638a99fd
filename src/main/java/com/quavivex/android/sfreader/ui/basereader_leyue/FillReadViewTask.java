/*
 * Runnable that puts a loaded chapter into mReadView and resumes drawing, then writes the
 * chapter's id and title onto the current bookmark when one exists.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.text.Spannable;

/**
 * 把读出的一章交给阅读视图：往前翻时停在最后一页，否则停在请求的位置
 */
class FillReadViewTask implements Runnable {

	private final BaseReaderActivityLeyue activity;
	private final Spannable content;
	private final String catalogTitle;
	private final String catalogID;
	private final int catalogIndex;

	FillReadViewTask(BaseReaderActivityLeyue activity, Spannable content, String catalogTitle, String catalogID, int catalogIndex) {
		this.activity = activity;
		this.content = content;
		this.catalogTitle = catalogTitle;
		this.catalogID = catalogID;
		this.catalogIndex = catalogIndex;
	}

	@Override
	public void run() {
		// A negative requestPageIndex asks for the end: with 120 characters the target is 119, and
		// an empty chapter gives 0 through Math.max.
		int target = activity.requestPageIndex < 0 ? Math.max(0, content.length() - 1) : activity.requestPageIndex;
		activity.mReadView.setContent(content, activity.mBook.getBookName(), catalogTitle, target);
		activity.mReadView.resumeDrawing();
		if (activity.bookMark != null) {
			activity.bookMark.setChapterID(catalogID);
			activity.bookMark.setChapterName(catalogTitle);
		}
	}
}
