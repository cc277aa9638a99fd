/*
 * Base of the spans PageLayout finds under a tap and passes to the handler.
 */
package com.quavivex.lereader.core.text.style;

/**
 * 正文中可点击的一段
 */
public abstract class ClickSpan {

	/** 是否可点击 */
	public boolean isClickable() {
		return true;
	}
}
