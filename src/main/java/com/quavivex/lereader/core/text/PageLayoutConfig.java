/*
 * Holds the values PageLayout reads: the paint it copies for each layout, the text area that sets
 * the page size and screen offset, and the spacing added to every line.
 */
package com.quavivex.lereader.core.text;

import android.graphics.Rect;
import android.text.TextPaint;

/**
 * 排版参数：画笔、正文区、页面大小、行距与段距
 */
public class PageLayoutConfig {

	final TextPaint paint;
	final Rect textArea;
	final Rect pageSize;
	final int lineSpacing;
	final int paragraphSpacing;
	final LayoutHost host;

	public PageLayoutConfig(TextPaint paint, Rect textArea, Rect pageSize, int lineSpacing, int paragraphSpacing, LayoutHost host) {
		this.paint = paint;
		this.textArea = textArea;
		this.pageSize = pageSize;
		this.lineSpacing = lineSpacing;
		this.paragraphSpacing = paragraphSpacing;
		this.host = host;
	}
}
