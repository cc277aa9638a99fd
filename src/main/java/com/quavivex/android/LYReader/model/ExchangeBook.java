/*
 * Gson model for a book offered or wanted in an exchange: catalogue data, price, both ISBNs, two
 * int flags about the current user and a local enabled switch. It also holds the want and release
 * endpoint URLs as constants.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

/**
 * @description 换书
 */
public class ExchangeBook implements Serializable {
	private static final long serialVersionUID = -8875741903535845207L;
	/**
	 * Both URLs are built once at class initialization from App.getInstance(), so that object must
	 * exist before this class loads, and later base-URL changes are ignored.
	 */
	public static final String wantUrl = App.getInstance().getBaseUrl() + "/exchangebook/want/";
	public static final String releaseUrl = App.getInstance().getBaseUrl() + "/exchangebook/release/";
	@Expose
	private String bookId;
	@Expose
	private String bookType;
	@Expose
	private String bookName;
	@Expose
	private String author;
	@Expose
	private String introduce;
	@Expose
	private String coverPath;
	@Expose
	private double price;
	@Expose
	private String isbn10;
	@Expose
	private String isbn13;
	@Expose
	private String pubdate;
	@Expose
	private String publisher;
	@Expose
	private String translator;
	@Expose
	private int isMeRelease;//是否是自己发布
	@Expose
	private int isMeWant;//自己是否想要这本书
	private boolean enabled = true;// 当前书是否可用,不参与序列化
	
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public String getBookId() {
		return bookId;
	}
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	public String getBookType() {
		return bookType;
	}
	public void setBookType(String bookType) {
		this.bookType = bookType;
	}
	
	/**
	 * Name, author, introduction, cover path and both ISBNs have getters only, so deserialization
	 * fills them, not callers.
	 */
	public String getBookName() {
		return bookName;
	}
	public String getAuthor() {
		return author;
	}
	public String getIntroduce() {
		return introduce;
	}
	public String getCoverPath() {
		return coverPath;
	}
	public String getIsbn10() {
		return isbn10;
	}
	public String getIsbn13() {
		return isbn13;
	}
	public String getPubdate() {
		return pubdate;
	}
	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public String getTranslator() {
		return translator;
	}
	public void setTranslator(String translator) {
		this.translator = translator;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	
	public int getIsMeRelease() {
		return isMeRelease;
	}
	public void setIsMeRelease(int isMeRelease) {
		this.isMeRelease = isMeRelease;
	}
	public int getIsMeWant() {
		return isMeWant;
	}
	public void setIsMeWant(int isMeWant) {
		this.isMeWant = isMeWant;
	}

}
