/*
 * Book-reader variant of InitRunnable that opens a chapter at a position through readChapterData.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.content.Context;

/**
 * 书籍阅读的初始化
 */
class ChapterInitRunnable extends InitRunnable {

	ChapterInitRunnable(BookReaderActivity activity, Context context) {
		super(activity, context);
	}

	/**
	 * Both trailing flags, isUp and isAuto, are passed as false.
	 */
	@Override
	protected void openChapter(int chapter, int position) {
		((BookReaderActivity) activity).readChapterData(chapter, position, false, false);
	}
}
