/*
 * Gives a render listener the text view's current page range and full text, and lets it ask for a
 * refresh.
 */
package com.quavivex.android.sfreader.widgets.text;

/**
 * 渲染监听器对文本阅读视图的操作：当前页的文字范围与重画
 */
public class TextRenderCallback {

	private final BookTextView view;

	TextRenderCallback(BookTextView view) {
		this.view = view;
	}

	public int getPageStartIndex() {
		return view.getPageStartIndex();
	}

	public int getPageEndIndex() {
		return view.getPageEndIndex();
	}

	public String getText() {
		return view.getText().toString();
	}

	public void refresh() {
		view.refresh();
	}
}
