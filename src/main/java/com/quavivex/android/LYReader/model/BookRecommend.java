/*
 * Gson model for one recommended book: id, name, cover path, author, creation time, an int
 * distance, and the releasing user as a BookDetail2.ReleaseUser.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * @description 推荐书籍
 */
public class BookRecommend implements Serializable {
	@Expose
	public int bookId;
	@Expose
	public String bookName;
	@Expose
	public String createTime;
	@Expose
	public BookDetail2.ReleaseUser userSimpleVo;
	@Expose
	public String coverPath;
	@Expose
	public String author;
	@Expose
	public int distance;

}
