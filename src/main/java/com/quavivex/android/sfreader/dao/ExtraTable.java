/*
 * Names the book_extra table and its columns, and builds the create statement from those same
 * constants so the schema and any queries use matching names.
 */
package com.quavivex.android.sfreader.dao;

/**
 * 书籍附加信息表 (book_extra)：每本书的作者
 */
public final class ExtraTable {

	public static final String TABLE = "book_extra";
	public static final String ID = "_id";
	public static final String CONTENT_ID = "content_id";
	public static final String AUTHOR = "author";

	private ExtraTable() {
	}

	public static String getCreateSql() {
		return "create table " + TABLE + " (" + ID + " integer primary key autoincrement, " + CONTENT_ID + " text, " + AUTHOR + " text);";
	}
}
