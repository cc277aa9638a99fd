/*
 * ORMLite row for the bookmark table, with each @DatabaseField mapped to a column of the same name
 * and the row id generated on insert. The reader fills it in several places. InitTask sets
 * contentID on a new progress row and reads position back when reopening the book.
 * FillReadViewTask writes chapterID and chapterName each time a chapter is shown. softDelete hides
 * a row while keeping it in the table.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 书签 (BookMark.db 的 bookmark 表)：类型 0 为阅读进度，1 为用户书签；软删除的书签 softDelete 为 1
 */
@DatabaseTable(tableName = "bookmark")
public class BookMark {

	/**
	 * Assigned by the database on insert, so it reads 0 on an object that was never stored; there
	 * is no setter.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String bookmarkID;
	@DatabaseField
	private String bookmarkName;
	@DatabaseField
	private String createTime;
	@DatabaseField
	private String contentID;
	@DatabaseField
	private String chapterID;
	@DatabaseField
	private String chapterName;
	/**
	 * Where reading stopped within the chapter; InitTask passes it to loadCatalog as the requested
	 * position when the book reopens.
	 */
	@DatabaseField
	private int position;
	/**
	 * 0 marks a reading-progress row, 1 a user bookmark.
	 */
	@DatabaseField
	private int bookmarkType;
	@DatabaseField
	private int contentType;
	@DatabaseField
	private String contentName;
	@DatabaseField
	private String author;
	@DatabaseField
	private int status;
	@DatabaseField
	private String logoUrl;
	/**
	 * 1 means deleted; the row stays in the table.
	 */
	@DatabaseField
	private int softDelete;
	@DatabaseField
	private String userID;

	public int getId() {
		return id;
	}

	public String getBookmarkID() {
		return bookmarkID;
	}

	public void setBookmarkID(String bookmarkID) {
		this.bookmarkID = bookmarkID;
	}

	public String getBookmarkName() {
		return bookmarkName;
	}

	public void setBookmarkName(String bookmarkName) {
		this.bookmarkName = bookmarkName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public String getChapterID() {
		return chapterID;
	}

	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getBookmarkType() {
		return bookmarkType;
	}

	public void setBookmarkType(int bookmarkType) {
		this.bookmarkType = bookmarkType;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public int getSoftDelete() {
		return softDelete;
	}

	public void setSoftDelete(int softDelete) {
		this.softDelete = softDelete;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
