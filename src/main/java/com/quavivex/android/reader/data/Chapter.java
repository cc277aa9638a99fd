package com.quavivex.android.reader.data;

import com.a.b.a.b;

/**
 * Holds a chapter name. Nothing in this class sets it.
 */
public class Chapter {
	
	@b(a = "chapter_name")
	private String chapterName;
	
	public final String getChapterName() {
		return chapterName;
	}

}
