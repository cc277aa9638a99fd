/*
 * One chapter in the catalogue, with an immutable id and title.
 */
package com.quavivex.lereader.core.format;

/**
 * 目录中的一章：id (章节在书中的路径) 与标题
 */
public class Chapter {

	private final String id;
	private final String title;

	public Chapter(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
