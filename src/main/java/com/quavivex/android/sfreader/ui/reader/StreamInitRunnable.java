/*
 * Stream magazine variant of InitRunnable: it opens the chapter and position chosen at start-up by
 * reading that chapter's data through the stream magazine activity. The constructor only accepts
 * that activity type, so the cast holds.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.content.Context;

/**
 * 流式杂志的初始化
 */
class StreamInitRunnable extends InitRunnable {

	StreamInitRunnable(StreamMagazineReaderActivity activity, Context context) {
		super(activity, context);
	}

	@Override
	protected void openChapter(int chapter, int position) {
		((StreamMagazineReaderActivity) activity).readChapterData(chapter, position, false, false);
	}
}
