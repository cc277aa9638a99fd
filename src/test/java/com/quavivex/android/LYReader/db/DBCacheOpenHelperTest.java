/*
 * Opens the cache database through DBCacheOpenHelper under Robolectric and checks two things: that
 * ebook rows can be filtered by account id, and that the other cache tables exist and can be
 * queried.
 */
package com.quavivex.android.LYReader.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBCacheOpenHelperTest {

	@Test
	public void cacheTablesKeepRowsPerAccount() {
		SQLiteDatabase db = new DBCacheOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Account "7" is inserted twice and "8" once, so the filter below must return exactly the
		// two "7" rows; insertOrThrow would throw if the table refused the repeated account.
		for (String account : new String[] {"7", "7", "8"}) {
			ContentValues values = new ContentValues();
			values.put(DBCacheOpenHelper.ACCOUNT_ID_COLUMN, account);
			values.put("bookName", "book of " + account);
			db.insertOrThrow(DBCacheOpenHelper.TABLE_EBOOK, null, values);
		}
		Cursor c = db.query(DBCacheOpenHelper.TABLE_EBOOK, new String[] {"id_"},
				DBCacheOpenHelper.ACCOUNT_ID_COLUMN + "=?", new String[] {"7"}, null, null, null);
		assertEquals(2, c.getCount());
		c.close();
		// A query with no columns or filter only proves that each table exists, since query throws
		// on a missing table; each cursor is closed at once.
		for (String table : new String[] {DBCacheOpenHelper.TABLE_READCIRCLE, DBCacheOpenHelper.TABLE_TOPIC_DETAIL, DBCacheOpenHelper.TABLE_BOOK}) {
			db.query(table, null, null, null, null, null, null).close();
		}
		db.close();
	}
}
