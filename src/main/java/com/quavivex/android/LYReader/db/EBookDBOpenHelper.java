/*
 * Registers EBook.db at version 1 with SQLiteOpenHelper. Its onCreate and onUpgrade have empty
 * bodies, so a newly created file gets no tables from this class.
 */
package com.quavivex.android.LYReader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EBookDBOpenHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "EBook.db";

    public static final int DB_VERSION = 1;

    private static final String SQL_CREATE_EBOOK = "CREATE TABLE IF NOT EXISTS EBook(" +
    									"id INTEGER PRIMARY KEY AUTOINCREMENT," +

    									"userId TEXT," +
										"bookId INTEGER," +
										"bookName TEXT," +
										"author TEXT," +
										"bookType TEXT," +
										"introduce TEXT," +
										"isFee VARCHAR(2)," +
										"coverPath TEXT," +
										"price DOUBLE," +
										"feeType VARCHAR(2)," +
										"feeStart TEXT," +
										"promotionPrice TEXT," +
										"fileSize INTEGER," +
										"fileName TEXT," +
										"filePath TEXT," +
										"tryFileSize INTEGER," +
										"tryFileName TEXT,";

    /**
     * Nothing is read or written here; the file is created or opened only when a database is first
     * requested from the helper.
     */
    public EBookDBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
