/*
 * Clickable text span that holds a fixed popup text, set once at construction.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

/**
 * 点击后弹出说明的一段 (如注释)
 */
class PopupSpan extends ReaderSpan {

	private final String content;

	PopupSpan(String content) {
		this.content = content;
	}

	String getContent() {
		return content;
	}
}
