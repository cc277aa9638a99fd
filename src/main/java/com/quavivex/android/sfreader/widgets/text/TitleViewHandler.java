/*
 * Lets page drawers change the chapter title of the book reader view, redrawing it each time.
 */
package com.quavivex.android.sfreader.widgets.text;

/**
 * 设置书籍阅读视图的章节标题
 */
public class TitleViewHandler {

	private final BookReaderView view;

	TitleViewHandler(BookReaderView view) {
		this.view = view;
	}

	public void setTitle(String title) {
		view.setTitle(title);
		view.invalidate();
	}
}
