/*
 * Gson model that reads one chapter's name from the JSON key chapter_name.
 */
package com.quavivex.android.reader.data;

import com.google.gson.annotations.SerializedName;

public class Chapter {
	
	@SerializedName("chapter_name")
	private String chapterName;
	
	public final String getChapterName() {
		return chapterName;
	}

}
