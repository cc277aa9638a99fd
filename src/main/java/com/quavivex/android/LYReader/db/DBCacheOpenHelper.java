/*
 * Creates cache.db with four tables that cache read circles, topic details, e-books and books, and
 * tags each row with the account it belongs to. SQLiteOpenHelper runs onCreate only when it
 * creates the file, and version 1 has no upgrade steps.
 */
package com.quavivex.android.LYReader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBCacheOpenHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "cache.db";
	public static final int DB_VERSION = 1;
	public static final String TABLE_READCIRCLE = "Readcircle";
	public static final String TABLE_TOPIC_DETAIL = "Topicdetail";
	public static final String TABLE_EBOOK = "EBook";
	public static final String TABLE_BOOK = "Book";
    public static final String TABLE_USER_PHOTOS = "UserPhotos";
	/**
	 * Column that all four created tables carry, so cached rows can be filtered per account.
	 */
	public static final String ACCOUNT_ID_COLUMN = "accountId";
	
	/**
     * 公用
     */
    private static final String SQL_CREATE_PREFIX = "CREATE TABLE IF NOT EXISTS ";
    /**
     * Opens the column list and adds a local autoincrement id_ key, kept apart from the plain id
     * column that some tables also declare.
     */
    private static final String SQL_ID_COLUMN = "(id_ INTEGER PRIMARY KEY AUTOINCREMENT,";
	
	/** 圈子表 */
	private static final String SQL_CREATE_READCIRCLE = SQL_CREATE_PREFIX + TABLE_READCIRCLE + SQL_ID_COLUMN +
										ACCOUNT_ID_COLUMN + " VARCHAR(30)," +
										"id INTEGER," +
										"name VARCHAR (30)," +
										"icon TEXT," +
										"introduction TEXT," +
										"popularityNum INTEGER)";

    /** 话题详情 */
    private static final String SQL_CREATE_TOPICDETAIL = SQL_CREATE_PREFIX + TABLE_TOPIC_DETAIL + SQL_ID_COLUMN +
    									ACCOUNT_ID_COLUMN + " VARCHAR(30)," +
										"id INTEGER," +
										"title TEXT," +
										"topicPic TEXT," +
										"readcircleId INTEGER," +
										"content TEXT," +
										"userId INTEGER," +
										"userName VARCHAR (20)," +
										"userPhotoUrl TEXT," +
										"userSex INTEGER," +
										"introduce TEXT," +
										"signature TEXT," +
										"commentNum INTEGER,"+
										"zanNum INTEGER,"+
										"zanFlg INTEGER,"+
										"createTime VARCHAR (30)," +
										"createTimeStr VARCHAR (30)," +
										"readcircleName VARCHAR (30))";
    /** 电子书信息 */
    private static final String SQL_CREATE_EBOOK = SQL_CREATE_PREFIX + TABLE_EBOOK + SQL_ID_COLUMN +
    									ACCOUNT_ID_COLUMN + " VARCHAR(30)," +
										"bookId INTEGER," +
										"bookName VARCHAR (50)," +
										"author VARCHAR (50)," +
										"coverPath TEXT)";

    /** 书籍信息 */
    private static final String SQL_CREATE_BOOK = SQL_CREATE_PREFIX + TABLE_BOOK + SQL_ID_COLUMN +
    									ACCOUNT_ID_COLUMN + " VARCHAR(30)," +
										"bookId INTEGER," +
										"bookName VARCHAR (50)," +
										"author VARCHAR (50)," +
										"coverPath TEXT," +
										"exchangeId INTEGER," +
										"state INTEGER," +
										"releaseNum INTEGER," +
										"wantNum INTEGER," +
										"userName VARCHAR(20)," +
										"booktype INTEGER)";

	public DBCacheOpenHelper(Context context) {
		// The constructor does not open the file; it is opened or created only when a database is
		// first requested from this helper.
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement uses IF NOT EXISTS, so running it against a file that already has the
		// table leaves that table untouched.
		db.execSQL(SQL_CREATE_READCIRCLE);
        db.execSQL(SQL_CREATE_TOPICDETAIL);
        db.execSQL(SQL_CREATE_EBOOK);
        db.execSQL(SQL_CREATE_BOOK);
	}

	/**
	 * With DB_VERSION at 1 this is not called; raising the version would reach this empty body and
	 * keep the existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
