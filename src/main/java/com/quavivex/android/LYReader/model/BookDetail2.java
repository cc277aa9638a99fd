/*
 * Gson-mapped detail record for one book: identity and ISBNs, rating figures, print and e-book
 * prices, release data and the user who released it. Fields marked @Expose are the ones Gson reads
 * and writes when it is set to require that annotation. Both this class and its nested user type
 * are Serializable, so a whole detail, including its releaseUser, can go through Java
 * serialization.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BookDetail2 implements Serializable{
	@Expose
	public int bookId;
	@Expose
	public String bookName;
	/** 图书类型 */
	@Expose
	public String bookType;
	/** 出版社 */
	@Expose
	public String publisher;
	/** isbn10 */
	@Expose
	public String isbn10;
	/** isbn13 */
	@Expose
	public String isbn13;

	/** 评分 */
	@Expose
	public double average;
	/** 评价人数 */
	@Expose
	public int numRaters;
	/** 即将拥有的人数 */
	@Expose
	public int wantNum;

	@Expose
	public String introduce;
	@Expose
	public String author;
	@Expose
	public String translator;
	@Expose
	public double price;
	@Expose
	public String ebook_url;
	@Expose
	public double ebook_price;
	
	@Expose
	public String releaseDate;
	@Expose
	public int releaseNum;
	@Expose
	public String pubdate;
	@Expose
	public String coverPath;
	/**
	 * Nested object that must stay Serializable; otherwise serializing a detail whose releaseUser
	 * is non-null fails with NotSerializableException.
	 */
	@Expose
	public ReleaseUser releaseUser;
	
	@Expose
	public String outBookId;
	
	/**
	 * Static nested, so Gson and Java serialization can create it without an enclosing BookDetail2
	 * instance.
	 */
	public static class ReleaseUser implements  Serializable{
		@Expose
		public int userId;
		@Expose
		public int userSex;
		@Expose
		public String userName;
		@Expose
		public String userPhotoUrl;
		@Expose
		public String signature;
		@Expose
		public String introduce;
	}
}
