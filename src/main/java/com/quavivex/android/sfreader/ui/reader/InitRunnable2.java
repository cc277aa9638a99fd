/*
 * Startup for the text reader: it opens the chapter and position chosen by InitRunnable through
 * readChapterData, with both flags false. The constructor only accepts a TextReaderActivity, so
 * the cast in openChapter holds.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.content.Context;

/**
 * 文本阅读的初始化
 */
class InitRunnable2 extends InitRunnable {

	InitRunnable2(TextReaderActivity activity, Context context) {
		super(activity, context);
	}

	@Override
	protected void openChapter(int chapter, int position) {
		((TextReaderActivity) activity).readChapterData(chapter, position, false, false);
	}
}
