/*
 * A checked exception whose message names the book's content id.
 */
package com.quavivex.android.sfreader.ui.reader;

/**
 * 这一章暂时不能读 (需要购买，购买流程已开始)
 */
class ChapterUnavailableException extends Exception {

	private static final long serialVersionUID = 1L;

	ChapterUnavailableException(BaseReaderActivity activity) {
		super("chapter unavailable in " + activity.mBook.contentId);
	}
}
