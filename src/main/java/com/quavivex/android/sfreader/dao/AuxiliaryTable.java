/*
 * Names the auxiliary table and builds its create statement: an autoincrement id plus text
 * content_id, key and value columns.
 */
package com.quavivex.android.sfreader.dao;

/**
 * 辅助表 (auxiliary)：按书存放的键值
 */
public final class AuxiliaryTable {

	public static final String TABLE = "auxiliary";

	private AuxiliaryTable() {
	}

	public static String getCreateSql() {
		return "create table " + TABLE + " (_id integer primary key autoincrement, content_id text, key text, value text);";
	}
}
