/*
 * Holds one line's layout: character count, total width and each character's x.
 */
package com.quavivex.android.sfreader.widgets.text;

/**
 * 一段文字排成一行的结果：字数、宽度、每个字的横坐标
 */
public class LayoutResult {

	public int count;
	public float width;
	public float[] positions;
}
