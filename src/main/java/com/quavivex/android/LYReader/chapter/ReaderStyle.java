package com.quavivex.android.LYReader.chapter;

/**
 * One reading style offered in the reader's style list (adapter.ReaderStyleAdapter): the image
 * its row shows, and whether it is the style in use.
 */
public class ReaderStyle {
	public int imageResId;
	public boolean selected;
}
