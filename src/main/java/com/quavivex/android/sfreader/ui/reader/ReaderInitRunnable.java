/*
 * Startup for the SMIL reader: the page count is set to the number of chapters before the saved
 * chapter is opened.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.content.Context;

/**
 * 按章阅读的书 (杂志、漫画) 的初始化：每章一页
 */
class ReaderInitRunnable extends InitRunnable {

	ReaderInitRunnable(SmilReaderActivity activity, Context context) {
		super(activity, context);
	}

	@Override
	protected void openChapter(int chapter, int position) {
		SmilReaderActivity reader = (SmilReaderActivity) activity;
		// chapterMax is the last index, so 12 chapters give pageNums 12 (11 + 1).
		reader.pageNums = reader.chapterMax + 1;
		reader.setPageNums(reader.pageNums);
		reader.readChapterData(chapter, position, false, false);
	}
}
