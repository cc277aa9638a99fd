/*
 * Compact book summary (id, title, author, cover URL) that Gson fills through the @Expose fields
 * and that the rest of the code reads through plain getters and setters.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BookInfo2 implements Serializable{

	/**
	 * A fixed serialVersionUID keeps stored instances readable after compatible field changes;
	 * changing it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = 4220166776368263461L;
	
	/**图书id*/
	@Expose
	private int bookId;
	/**书名*/
	@Expose
	private String bookName;
	/**作者*/
	@Expose
	private String author;
	/**封面图片的Url*/
	@Expose
	private String coverPath;
	
	
	public int getBookId() {
		return bookId;
	}
	public void setBookId(int bookId) {
		this.bookId = bookId;
	}
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getCoverPath() {
		return coverPath;
	}
	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}
	
	
}
