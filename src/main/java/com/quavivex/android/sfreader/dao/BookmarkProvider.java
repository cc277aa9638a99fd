/*
 * Exposes the bookmarks table of the shared database to other components through a content
 * provider. A UriMatcher maps the collection path to code 1 and the single-row path to code 2, and
 * every operation switches on that code. For code 2, query, update and delete limit the work to
 * one row by adding an _id condition taken from the second path segment. Insert accepts only the
 * collection URI. Writes call notifyChange so that observers of cursors returned by query can
 * refresh.
 */
package com.quavivex.android.sfreader.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivex.lereader.core.util.Logger;

/**
 * 书签ContentProvider
 * 
 */
public class BookmarkProvider extends ContentProvider {

	private DBHelper dbHelper;

	private static final UriMatcher uriMatcher;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// "bookmarks" maps to code 1. "bookmarks/#" accepts only a numeric last segment, so a URI
		// ending in bookmarks/42 gives code 2, and getPathSegments().get(1) later yields "42".
		uriMatcher.addURI("com.quavivex.android.LYReader.provider.BookmarkProvider", "bookmarks", 1);
		uriMatcher.addURI("com.quavivex.android.LYReader.provider.BookmarkProvider", "bookmarks/#", 2);
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DBHelper(getContext());

		Logger.info("Download Provider", "onCreate");

		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 1:
			return "vnd.android.cursor.dir/vnd.quavivex.hd.bookmark";

		case 2:
			return "vnd.android.cursor.item/vnd.quavivex.hd.bookmark";

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();

		// An optional limit query parameter is passed to the SQL LIMIT clause: a URI ending in
		// bookmarks?limit=10 returns at most 10 rows, and a missing parameter gives null, which
		// means no limit.
		String limit = uri.getQueryParameter("limit");

		Cursor cursor = null;

		switch (uriMatcher.match(uri)) {
		case 1:
			sqb.setTables("bookmarks");
			break;

		case 2:
			sqb.setTables("bookmarks");
			// appendWhere is combined with the caller's selection using AND, so one id plus a
			// caller filter can still return zero rows.
			sqb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// if there is no supplied order, apply the default
		String orderBy = TextUtils.isEmpty(sortOrder) ? "_id DESC" : sortOrder;

		// Any failure while opening or querying is swallowed and null is returned, so callers must
		// check for a null cursor.
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = sqb.query(db, projection, selection, selectionArgs, null, null, orderBy, limit);
			// Registering the request URI here is what lets the notifyChange calls in insert,
			// update and delete reach observers of this cursor.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		} catch (Exception e) {
			return null;
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		if (uriMatcher.match(uri) != 1) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			long rowId = 0;

			// db.insert returns -1 on failure, which the rowId > 0 check rejects.
			rowId = db.insert("bookmarks", "", values);
			if (rowId > 0) {

				// The returned row URI is built on BookmarkColumns.CONTENT_URI rather than on the
				// incoming uri.
				Uri downloadUri = ContentUris.withAppendedId(BookmarkColumns.CONTENT_URI, rowId);

				getContext().getContentResolver().notifyChange(downloadUri, null);

				return downloadUri;
			}
		} catch (Exception e) {

		}
		// This line is reached when insert returned -1 or an exception was caught, so every insert
		// failure reaches the caller as SQLException.
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		int count = 0;

		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			switch (uriMatcher.match(uri)) {
			case 1:
				count = db.update("bookmarks", values, selection, selectionArgs);
				break;

			case 2:
				String segment = uri.getPathSegments().get(1);
				// For bookmarks/5 with selection "status=?", the clause becomes "_id=5 AND
				// (status=?)". The parentheses keep an OR inside the caller's selection from
				// widening the id restriction.
				count = db.update("bookmarks", values, "_id" + "=" + segment + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
						selectionArgs);

				break;

			default:
				// This throw is inside the try block, so an unknown URI is caught below, logged,
				// and reported as 0 rows.
				throw new IllegalArgumentException("Unknown URI " + uri);
			}

			// The change is announced with the incoming uri even when no row was updated.
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			Logger.error("BookmarkProvider", "update: " + e.getMessage());
			// Errors collapse to 0, which looks the same as "no matching row" to the caller.
			count = 0;
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;

		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			switch (uriMatcher.match(uri)) {
			case 1:
				count = db.delete("bookmarks", selection, selectionArgs);
				break;

			case 2:
				String segment = uri.getPathSegments().get(1);

				count = db.delete("bookmarks",
						"_id" + "=" + segment + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
				break;

			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}

			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			Logger.error("BookmarkProvider", "delete: " + e.getMessage());
			count = 0;
		}

		return count;

	}
}
