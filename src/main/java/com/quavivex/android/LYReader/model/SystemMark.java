package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 系统书签: a shelf entry kept on the server (B/systemMark/query), one per book. bookType "0"
 * is an e-book of this store; isRecentRead is 1 for a book read recently.
 */
public class SystemMark implements Serializable {
	private static final long serialVersionUID = 5105468839187312452L;

	@Expose
	private String markId;
	@Expose
	private String contentId;
	@Expose
	private String contentName;
	@Expose
	private String logoUrl;
	@Expose
	private String bookType;
	@Expose
	private int isRecentRead;

	public String getMarkId() {
		return markId;
	}

	public String getContentId() {
		return contentId;
	}

	public String getContentName() {
		return contentName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getBookType() {
		return bookType;
	}

	public int getIsRecentRead() {
		return isRecentRead;
	}
}
