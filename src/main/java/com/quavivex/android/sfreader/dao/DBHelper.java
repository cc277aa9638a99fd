/*
 * Creates and migrates surfingReader.db at schema version 8, which holds drm_data, bookmarks, and
 * the tables whose SQL comes from ExtraTable and AuxiliaryTable. onCreate builds the full schema
 * on first open, while onUpgrade handles only the tables it names.
 */
package com.quavivex.android.sfreader.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库辅助类
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "surfingReader.db", null, 8);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("create table drm_data (_id integer primary key autoincrement, content_id text, user_id VARCHAR(50), content_ticket blob, product_ticket blob);");

		db.execSQL("create table bookmarks (_id integer primary key autoincrement, name VARCHAR(50), type INTEGER, content_info_id VARCHAR(50), content_info_name VARCHAR(50), content_info_type VARCHAR(2), author VARCHAR(50), chapter_id INTEGER, chapter_name VARCHAR(50), word_index INTEGER, bookmark_id_server VARCHAR(50), user_id VARCHAR(50), create_time VARCHAR(50), status INTEGER, logo_url VARCHAR(50) );");

		String sql = ExtraTable.getCreateSql();
		db.execSQL(sql);

		sql = AuxiliaryTable.getCreateSql();
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The switch is on the target version. For a target of 8, upgrading from 7 only adds
		// logo_url and keeps bookmark rows. Upgrading from below 7 recreates bookmarks empty, and
		// from below 6 it also drops legacy tables first. For example, 5→8 runs dropLegacyTables
		// and then recreates bookmarks. Targets other than 7 and 8 change nothing.
		switch (newVersion) {
		case 8:
			if (oldVersion < 7) {
				if (oldVersion < 6) {
					dropLegacyTables(db);
				}
				db.execSQL("DROP TABLE IF EXISTS bookmarks");

				db.execSQL("create table bookmarks (_id integer primary key autoincrement, name VARCHAR(50), type INTEGER, content_info_id VARCHAR(50), content_info_name VARCHAR(50), content_info_type VARCHAR(2), author VARCHAR(50), chapter_id INTEGER, chapter_name VARCHAR(50), word_index INTEGER, bookmark_id_server VARCHAR(50), user_id VARCHAR(50), create_time VARCHAR(50), status INTEGER, logo_url VARCHAR(50) );");
			} else {
				// 书籍封面
				db.execSQL("alter table bookmarks ADD COLUMN logo_url VARCHAR(50) DEFAULT null");
			}
			break;
		case 7:
			if (oldVersion < 6) {
				dropLegacyTables(db);
			}
			// Dropping and recreating bookmarks discards every existing bookmark row.
			db.execSQL("DROP TABLE IF EXISTS bookmarks");

			db.execSQL("create table bookmarks (_id integer primary key autoincrement, name VARCHAR(50), type INTEGER, content_info_id VARCHAR(50), content_info_name VARCHAR(50), content_info_type VARCHAR(2), author VARCHAR(50), chapter_id INTEGER, chapter_name VARCHAR(50), word_index INTEGER, bookmark_id_server VARCHAR(50), user_id VARCHAR(50), create_time VARCHAR(50), status INTEGER, logo_url VARCHAR(50) );");
			break;
		}
	}

	/**
	 * Removes tables from older schemas and empties drm_data by recreating it with the same
	 * columns onCreate uses.
	 */
	private static void dropLegacyTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS books");
		db.execSQL("DROP TABLE IF EXISTS sorts");
		db.execSQL("DROP TABLE IF EXISTS book_sort");
		db.execSQL("DROP TABLE IF EXISTS bookshelf_latest");
		db.execSQL("DROP TABLE IF EXISTS bookshelf_areas");

		db.execSQL("DROP TABLE drm_data");
		db.execSQL("create table drm_data (_id integer primary key autoincrement, content_id text, user_id VARCHAR(50), content_ticket blob, product_ticket blob);");
	}

}
