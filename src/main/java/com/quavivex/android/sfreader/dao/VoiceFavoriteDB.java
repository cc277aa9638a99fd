/*
 * Keeps voice favorites in a separate voice_favorite.db at version 1, with a single table created
 * on first open. onUpgrade is empty, so raising the version changes no schema.
 */
package com.quavivex.android.sfreader.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VoiceFavoriteDB extends SQLiteOpenHelper {
	
	public VoiceFavoriteDB(Context context) {
		super(context, "voice_favorite.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder buffer = new StringBuilder();
		buffer.append("CREATE TABLE voice_favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT")
		.append(", user_id TEXT")
		.append(", content_id TEXT")
		.append(", author_name TEXT")
		.append(", content_name TEXT")
		.append(", logo_url TEXT")
		.append(", date INTEGER")
		.append(", upate_count INTEGER DEFAULT 0")
		.append(");");
		// Rows are tied to a user and content id; upate_count is 0 when an insert omits it.
		db.execSQL(buffer.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
