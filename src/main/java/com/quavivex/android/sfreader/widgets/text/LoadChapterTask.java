/*
 * Installs a freshly loaded chapter on the view on the main thread, then paginates it and moves to
 * the page that layoutPages picks.
 */
package com.quavivex.android.sfreader.widgets.text;

import com.quavivex.book.parser.model.BookContent;

/**
 * 在主线程换上新章节并分页：往前翻时停在最后一页，否则停在含 targetPage (章节内的字的位置) 的一页
 */
class LoadChapterTask implements Runnable {

	private final BookReaderView view;
	private final BookContent content;
	private final int targetPage;
	private final boolean forceNewline;

	LoadChapterTask(BookReaderView view, BookContent content, int targetPage, boolean forceNewline) {
		this.view = view;
		this.content = content;
		this.targetPage = targetPage;
		this.forceNewline = forceNewline;
	}

	@Override
	public void run() {
		// Only a different content object is released, so loading the chapter that is already
		// shown does not release the text that is about to be displayed.
		if (view.content != null && view.content != content) {
			view.content.release();
		}
		view.content = content;
		// The page resets to 1 before pagination, and turnPage then shows the pending page chosen
		// by layoutPages.
		view.setCurrentPage(1);
		view.layoutPages(targetPage);
		view.turnPage(forceNewline, view.getPendingPage(), false);
	}
}
