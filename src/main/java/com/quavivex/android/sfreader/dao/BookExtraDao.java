/*
 * Lazily created singleton that reads and updates rows of the extra table through its own
 * DBHelper. queryByContentId maps every row with the given content id to a BookExtra, in the order
 * the database returns them. update rewrites only the author column of the row whose id matches
 * the entity's id.
 */
package com.quavivex.android.sfreader.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivex.android.sfreader.entity.BookExtra;

import java.util.ArrayList;

/**
 * 书籍附加信息表的读写
 */
public final class BookExtraDao {

	private static BookExtraDao instance;

	private final DBHelper dbHelper;

	private BookExtraDao(Context context) {
		// Uses the application context, so the singleton does not keep the first caller's activity
		// alive.
		dbHelper = new DBHelper(context.getApplicationContext());
	}

	public static synchronized BookExtraDao getInstance(Context context) {
		if (instance == null) {
			instance = new BookExtraDao(context);
		}
		return instance;
	}

	public ArrayList<BookExtra> queryByContentId(String contentId) {
		ArrayList<BookExtra> result = new ArrayList<BookExtra>();
		Cursor cursor = dbHelper.getReadableDatabase().query(ExtraTable.TABLE, null, ExtraTable.CONTENT_ID + "=?",
				new String[] { contentId }, null, null, null);
		try {
			while (cursor.moveToNext()) {
				result.add(new BookExtra(cursor.getLong(cursor.getColumnIndexOrThrow(ExtraTable.ID)),
						cursor.getString(cursor.getColumnIndexOrThrow(ExtraTable.CONTENT_ID)),
						cursor.getString(cursor.getColumnIndexOrThrow(ExtraTable.AUTHOR))));
			}
		} finally {
			// Closed in finally, so the cursor is still released if a column lookup throws.
			cursor.close();
		}
		return result;
	}

	public void update(BookExtra bookExtra) {
		ContentValues values = new ContentValues();
		values.put(ExtraTable.AUTHOR, bookExtra.getAuthor());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.update(ExtraTable.TABLE, values, ExtraTable.ID + "=?", new String[] { String.valueOf(bookExtra.getId()) });
	}
}
