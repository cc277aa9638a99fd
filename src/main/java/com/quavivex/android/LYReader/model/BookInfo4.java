package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;
import java.util.List;

/**
 * 互换图书详情: a swap-market book with its comments, one page of them per request. Both URLs
 * take "{bookId}/{userId}?start=&count=": bookInfoUrl for the comments of everyone,
 * BOOK_OPINION_URL for the comments of one user (userId) on the book.
 */
public class BookInfo4 implements Serializable {
	private static final long serialVersionUID = -1987318046187250375L;

	/** 图书详情及评论 */
	public static final String bookInfoUrl = App.getInstance().getBaseUrl() + "/exchangebook/info/queryBookInfo/";
	/** 某用户对该书的看法 */
	public static final String BOOK_OPINION_URL = App.getInstance().getBaseUrl() + "/exchangebook/infoComment/queryUserComments/";

	@Expose
	private Book2 book;
	/** 评论总数 */
	@Expose
	private int commentCount;
	/** Null when the reply has no comments key. */
	@Expose
	private List<BookComment> comments;

	public Book2 getBook() {
		return book;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public List<BookComment> getComments() {
		return comments;
	}
}
