/* Part of the stand-in for the reading engine (com.quavivex.format): one chapter, by id and title. */
package com.quavivex.format;

public class Chapter {
	public String id;
	public String title;

	public Chapter(String id, String title) {
		this.id = id;
		this.title = title;
	}
}
