/*
 * Holds a chapter's position, count and charged flag in public fields that the constructor fills.
 */
package com.quavivex.android.LYReader.chapter;

public class ChapterInfo {
	public int position;
	public int count;
	public boolean charged;
	
	public ChapterInfo(int position, int count, boolean charged) {
		this.position = position;
		this.count = count;
		this.charged = charged;
	}
}
