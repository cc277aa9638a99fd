/*
 * Serializable Gson model of one book entry, with snake_case JSON keys mapped onto camelCase
 * fields. Counts and prices arrive as strings and are returned unparsed. bookId and coverPath can
 * be replaced after parsing, and the checked flag holds selection state that this class only ever
 * sets.
 */
package com.quavivex.android.reader.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentInfo implements Serializable{
	@SerializedName("book_id")
	private String bookId;
	
	@SerializedName("book_name")
	private String bookName;
	
	@SerializedName("author_name")
	private String authorName;
	
	@SerializedName("long_description")
	private String longDescription;
	
	/**
	 * Parsed as an int, unlike the string counts and prices, so a non-numeric JSON value makes
	 * Gson fail the parse.
	 */
	@SerializedName("channel_type")
	private int channelType;
	
	@SerializedName("type")
	private String type;
	
	@SerializedName("chapter_counts")
	private String chapterCounts;
	
	@SerializedName("click_counts")
	private String clickCounts;
	
	@SerializedName("readpoint_price")
	private String readpointPrice;
	
	@SerializedName("fee_price")
	private String feePrice;
	
	@SerializedName("cover_path")
	private String coverPath;
	
	@SerializedName("mark")
	private String mark;
	
	/**是否被选中; 默认false*/
	private boolean checked;
	
	public final String getBookId() {
		return bookId;
	}

	public final void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public final String getBookName() {
		return bookName;
	}

	public final String getAuthorName() {
		return authorName;
	}

	public final String getLongDescription() {
		return longDescription;
	}

	public final int getChannelType() {
		return channelType;
	}

	public final String getType() {
		return type;
	}

	public final String getChapterCounts() {
		return chapterCounts;
	}

	public final String getClickCounts() {
		return clickCounts;
	}

	public final String getReadpointPrice() {
		return readpointPrice;
	}

	public final String getFeePrice() {
		return feePrice;
	}

	public final String getCoverPath() {
		return coverPath;
	}

	public final void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public final boolean isChecked() {
		return checked;
	}

	/**
	 * Only sets the flag to true; nothing in this class clears it, so a reused instance stays
	 * checked.
	 */
	public final void markChecked() {
		this.checked = true;
	}

	public final String getMark() {
		return mark;
	}
	
}
