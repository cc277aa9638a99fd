/*
 * Content URI and column names of the bookmarks table reached through the bookmark provider.
 * BookmarkDao builds its selections, values and reads from these constants.
 */
package com.quavivex.android.sfreader.dao;

import android.net.Uri;

/**
 * 书签表 (bookmarks) 的内容地址与列名
 */
public final class BookmarkColumns {

	public static final Uri CONTENT_URI = Uri.parse("content://com.quavivex.android.LYReader.provider.BookmarkProvider/bookmarks");

	public static final String ID = "_id";
	/** 书签处的文字 */
	public static final String NAME = "name";
	/** 0 系统书签，1 用户书签 */
	public static final String TYPE = "type";
	/**
	 * CONTENT_ID, CONTENT_NAME and CONTENT_TYPE are stored with a "content_info_" prefix, so SQL
	 * written with the bare names would fail to match these columns.
	 */
	public static final String CONTENT_ID = "content_info_id";
	public static final String CONTENT_NAME = "content_info_name";
	public static final String CONTENT_TYPE = "content_info_type";
	public static final String AUTHOR = "author";
	public static final String CHAPTER_ID = "chapter_id";
	public static final String CHAPTER_NAME = "chapter_name";
	public static final String WORD_INDEX = "word_index";
	public static final String USER_ID = "user_id";
	public static final String CREATE_TIME = "create_time";
	public static final String STATUS = "status";
	public static final String LOGO_URL = "logo_url";

	private BookmarkColumns() {
	}
}
