/*
 * Opens quavivex.db through SQLiteOpenHelper. When the file is first created, onCreate runs five
 * CREATE TABLE IF NOT EXISTS statements, one per table. The file's location comes from the Context
 * passed in, so passing a DatabaseContext places it under AppConfig.databasePath. Each table has
 * its own autoincrement id, and no key ties rows across tables.
 */
package com.quavivex.android.LYReader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.volley.work.Debugs;

import java.io.File;

/**
 * Keeps messages, bookmarks, digests, bookmark groups and collections in quavivex.db. Rows are
 * scoped by user id columns, not by separate files.
 */
public class DBQuavivexOpenHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "quavivex.db";

    /**
     * SQLite stores this as the file's user version; opening a file whose stored version is lower
     * triggers onUpgrade.
     */
    public static final int DB_VERSION = 1;

    private static final String SQL_EMPTY = "";

    /** 建表 */
    /** 消息通知表 */
    private static final String SQL_CREATE_LECTEKMSG = "CREATE TABLE IF NOT EXISTS lectekmsg(" +
    									"id INTEGER PRIMARY KEY AUTOINCREMENT," +

   										"userId TEXT," +
										"msgSource INTEGER," +
										"state INTEGER," +
										"fromUserId TEXT," +
										"fromUserNickName TEXT," +
										"fromUserPhoto TEXT," +
										"operateType TEXT," +
										"subjectId TEXT," +
										"subjectName TEXT," +
										"tagType TEXT," +
										"description TEXT," +
										"topicId INTEGER," +
										"topicName TEXT," +
										"topicPic TEXT," +
										"commentId TEXT," +
										"recordTime TEXT," +
										"url TEXT)";
    
    /** 书签表 */
    private static final String SQL_CREATE_BOOKMARK = "CREATE TABLE IF NOT EXISTS bookmark(" +
    									"id INTEGER PRIMARY KEY AUTOINCREMENT," +
    									
    									"shelfPosition REAL," +
    									"max INTEGER," +
    									"groupId INTEGER," +
    									"bookmarkID TEXT," +
										"bookmarkName TEXT," +
										"createTime TEXT," +
										"contentID TEXT," +
										"chapterID INTEGER," +
										"chapterName TEXT," +
										"position INTEGER," +
										"bookmarkType INTEGER," +
										"contentType TEXT," +
										"bookType TEXT," +
										"contentName TEXT," +
										"author TEXT," +
										"logoUrl TEXT," +
										"softDelete INTEGER," +
										"userID TEXT," +
										"status INTEGER," +
										"is_recent_read INTEGER," +
										"decodeKey TEXT," +
										"isOrder INTEGER," +
										"limitType INTEGER," +
										
										"priceLeDou TEXT," +
										"promotionPriceLeDou TEXT," +
										"limitPriceLeDou TEXT," +
										"isFee TEXT," +
										"feeStart TEXT," +
										"builder TEXT," +
										"recentReadTime TEXT," +
										"cpid INTEGER)";
    
    /** 划线表 */
    private static final String SQL_CREATE_BOOK_DIGESTS = "CREATE TABLE IF NOT EXISTS book_digests(" +
    									"id INTEGER PRIMARY KEY AUTOINCREMENT," +
    									
    									"content_id TEXT," +
										"chapters_id INTEGER," +
										"data1 TEXT," +
										"data2 TEXT," +
										"data0 TEXT," +
										"position INTEGER," +
										"count INTEGER," +
										"msg TEXT," +
										"corlor INTEGER," +
										"date INTEGER," +
										"data3 INTEGER," +
										"data4 TEXT," +
										"status INTEGER," +
										"action INTEGER," +
										"note_id TEXT," +
										"position_real INTEGER," +
										"userid TEXT)";
    
    /** 书签表的书签组 */
    private static final String SQL_CREATE_MARK_GROUP = "CREATE TABLE IF NOT EXISTS mark_group(" +
    									"id INTEGER PRIMARY KEY AUTOINCREMENT," +
    									
    									"groupId INTEGER," +
										"groupName TEXT," +
										"number INTEGER," +
										"isDefault INTEGER," +
										"createTime TEXT," +
										"shelfPosition REAL," +
										"userid TEXT)";
    
    /** 收藏表 */
    private static final String SQL_CREATE_BOOK_COLLECT = "CREATE TABLE IF NOT EXISTS book_collect(" +
									"id INTEGER PRIMARY KEY AUTOINCREMENT," +
									
									"bookId INTEGER," +
									"bookName TEXT," +
									"author TEXT," +
									"userid TEXT)";
    
    private File file = null;

	/**
	 * Constructing the helper does not touch the file; it is opened on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public DBQuavivexOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		Debugs.v("db_log", DB_NAME);
	}

	/**
	 * The user columns are spelled userId, userID and userid across these tables; SQLite matches
	 * column names case-insensitively, so a query may use any of these spellings.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The order of these statements does not matter, because none of the tables declares a
		// foreign key to another.
		db.execSQL(SQL_CREATE_LECTEKMSG);
		db.execSQL(SQL_CREATE_BOOKMARK);
		db.execSQL(SQL_CREATE_BOOK_DIGESTS);
		db.execSQL(SQL_CREATE_MARK_GROUP);
		db.execSQL(SQL_CREATE_BOOK_COLLECT);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only for a target version above 1, so at the current version 1 this branch is never
		// reached.
		if (newVersion > 1) {
			db.execSQL(SQL_EMPTY);
			db.execSQL(SQL_EMPTY);
		}
	}
	
}
