/*
 * A book's id, name and author, filled in when the book is opened.
 */
package com.quavivex.lereader.core.format;

/**
 * 书的信息：书籍id、书名与作者
 */
public class ContentInfo {

	public String contentId;
	public String name;
	public String author;
}
