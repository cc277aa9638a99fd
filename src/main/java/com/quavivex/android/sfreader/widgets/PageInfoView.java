/*
 * Receives the text that describes the current page.
 */
package com.quavivex.android.sfreader.widgets;

/**
 * 显示当前页的说明 (如“第3/20页”)
 */
public interface PageInfoView {

	void setPageText(String text);
}
