/*
 * Base for DAO classes, each owning its own DBHelper. The protected database field stays null
 * until open() is called, so subclasses need open() before any query, and close() releases the
 * handle.
 */
package com.quavivex.android.sfreader.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quavivex.lereader.core.util.Logger;

/**
 * 类描述：数据库处理的父抽象类
 */
public abstract class DBHandler {

	/** 数据库操作对象 */
	protected SQLiteDatabase database;

	protected Context context;

	/** DBHelper */
	protected DBHelper dbHelper;

	public DBHandler(Context context) {
		this.context = context;
		dbHelper = new DBHelper(context);
	}

	public final void open() {
		if (dbHelper != null) {
			// Reopening closes any handle that is still open before a new writable one is taken.
			if (null != database && database.isOpen()) {
				database.close();
			}
			database = dbHelper.getWritableDatabase();
		}
	}

	public final void close() {
		Logger.info("DBHandler", "close");
		if (null != database) {
			database.close();
		}
	}

}
