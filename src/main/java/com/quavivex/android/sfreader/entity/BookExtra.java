/*
 * Row of the book_extra table holding the row id, content id and author; only the author can
 * change after construction.
 */
package com.quavivex.android.sfreader.entity;

/**
 * 书籍的附加信息：作者
 */
public class BookExtra extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private long id;
	private String contentId;
	private String author;

	public BookExtra(long id, String contentId, String author) {
		this.id = id;
		this.contentId = contentId;
		this.author = author;
	}

	public long getId() {
		return id;
	}

	public String getContentId() {
		return contentId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
