/*
 * Serves the downloads table of a private SQLite database through a ContentProvider. The URI
 * matcher gives the collection path code 1 and the collection path plus a numeric id code 2.
 * selection() turns code 2 into an id condition ANDed with any caller selection, and it throws for
 * every other URI. The open helper builds the schema from DownloadTable's column names the first
 * time the database is created. Every query cursor watches its URI, and every write notifies its
 * URI, so observers of these URIs see changes made through this provider.
 */
package com.quavivex.android.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 下载表 (书架上的书) 的 ContentProvider
 */
public class DownloadProvider extends ContentProvider {

	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// '#' matches only a numeric segment, so "downloads/abc" matches neither pattern and
		// selection() throws.
		uriMatcher.addURI(DownloadTable.AUTHORITY, "downloads", 1);
		uriMatcher.addURI(DownloadTable.AUTHORITY, "downloads/#", 2);
	}

	private SQLiteOpenHelper dbHelper;

	@Override
	public boolean onCreate() {
		// onCreate runs only when the database file is first created, so edits to this statement
		// affect only newly created databases.
		dbHelper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table " + DownloadTable.TABLE + " (" + DownloadTable.ID + " integer primary key autoincrement, "
						+ DownloadTable.BOOK_ID + " text, " + DownloadTable.STATE + " integer, " + DownloadTable.TIMESTAMP + " integer, "
						+ DownloadTable.BOOK_NAME + " text, " + DownloadTable.AUTHOR_NAME + " text, " + DownloadTable.DOWNLOAD_TYPE + " text, "
						+ DownloadTable.SAVE_PATH + " text, " + DownloadTable.PRICE + " text, " + DownloadTable.LEYUE_PRICE + " text, "
						+ DownloadTable.IS_VIP + " integer, " + DownloadTable.LOGO_URL + " text, " + DownloadTable.TOTAL_SIZE + " integer, "
						+ DownloadTable.CURRENT_SIZE + " integer, " + DownloadTable.READING_HISTORY_ID + " integer, "
						+ DownloadTable.READING_POSITION + " text, " + DownloadTable.DOWNLOAD_ID + " integer, " + DownloadTable.CATEGORY + " text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// The database is not opened here; the helper opens it, and creates it if needed, at the
		// first getReadableDatabase or getWritableDatabase call.
		return true;
	}

	private String selection(Uri uri, String selection) {
		switch (uriMatcher.match(uri)) {
		case 1:
			return selection;
		case 2:
			// For example, "downloads/7" with the selection "state=3" gives "id=7 AND (state=3)".
			// The parentheses keep an OR in the caller's clause from widening the id filter.
			String byId = DownloadTable.ID + "=" + ContentUris.parseId(uri);
			return selection == null ? byId : byId + " AND (" + selection + ")";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = dbHelper.getReadableDatabase().query(DownloadTable.TABLE, projection, selection(uri, selection),
				selectionArgs, null, null, sortOrder);
		// Registered for descendants as well, so a cursor on the collection URI is also told about
		// changes to single-row URIs under it.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Code 2 reports a single-item type; every other URI, including one the matcher rejects,
		// reports the directory type.
		return uriMatcher.match(uri) == 2 ? "vnd.android.cursor.item/vnd.quavivex.download"
				: "vnd.android.cursor.dir/vnd.quavivex.download";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Called only for its check, so an unknown URI throws before anything is written. A row
		// URI such as "downloads/7" passes the check, but its id is ignored and the database
		// assigns the new id.
		selection(uri, null);
		long id = dbHelper.getWritableDatabase().insert(DownloadTable.TABLE, null, values);
		// The new row's URI is always built from the collection URI, whichever URI the caller
		// passed.
		Uri row = ContentUris.withAppendedId(DownloadTable.CONTENT_URI, id);
		getContext().getContentResolver().notifyChange(row, null);
		return row;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// The notification goes out even when the count is zero.
		int count = dbHelper.getWritableDatabase().delete(DownloadTable.TABLE, selection(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().update(DownloadTable.TABLE, values, selection(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
