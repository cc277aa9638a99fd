/*
 * Wraps the chapter text that Magazine.layout adds, at most once per chapter.
 */
package com.quavivex.android.sfreader.data;

/**
 * 杂志一页上的文字
 */
public class MagazineItem {

	public String content;

	public MagazineItem(String content) {
		this.content = content;
	}
}
