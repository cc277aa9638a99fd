/*
 * Part of one line: start and end index, start x and width.
 */
package com.quavivex.android.sfreader.widgets.text;

/**
 * 一行文字中的一段：起止位置、起点与宽度
 */
public class TextSegment {

	public int start;
	public int end;
	public float x;
	public float width;
}
