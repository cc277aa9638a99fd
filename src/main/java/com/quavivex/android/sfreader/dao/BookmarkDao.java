/*
 * Builds Bookmark objects and adds, finds and deletes them through the bookmark content provider.
 * Every factory method goes through create, which stamps the current user id and time, so a
 * bookmark belongs to whoever is logged in when it is made. Reads go through query, which sorts by
 * id descending and maps rows with fromCursor. Each lookup filters by content id, current user and
 * type, so one user never sees another's bookmarks. Reading progress is a system bookmark that
 * saveSystemBookmark updates in place or inserts; user bookmarks and digests are added one row
 * each.
 */
package com.quavivex.android.sfreader.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivex.android.sfreader.entity.Bookmark;
import com.quavivex.android.sfreader.util.LoginState;

import java.util.ArrayList;

/**
 * 书签的建立与读写 (经 BookmarkProvider 存入书签表)，按当前用户区分
 */
public final class BookmarkDao {

	private BookmarkDao() {
	}

	/**
	 * Shared builder behind every factory. It copies the arguments into a new Bookmark, leaves
	 * logoUrl unset, blanks imagePath, and sets createTime to the current milliseconds as text.
	 */
	private static Bookmark create(int type, String contentId, String text, String chapterId, String chapterName, int position,
			String contentType, String title, String author) {
		Bookmark bookmark = new Bookmark();
		bookmark.type = type;
		bookmark.contentId = contentId;
		bookmark.text = text;
		bookmark.chapterId = chapterId;
		bookmark.chapterName = chapterName;
		bookmark.position = position;
		bookmark.contentType = contentType;
		bookmark.title = title;
		bookmark.author = author;
		bookmark.imagePath = "";
		// A logged-out user is stored as the empty string, the same value the read queries bind,
		// so those bookmarks can still be found.
		bookmark.userId = currentUserId();
		bookmark.createTime = String.valueOf(System.currentTimeMillis());
		return bookmark;
	}

	// ---------------- 系统书签 (阅读进度) ----------------

	/** 在线书：章节以章节id记 */
	public static Bookmark createSystemBookmarkById(String contentId, String chapterId, String chapterName, int position,
			String contentType, String title, String author, String metaInfo) {
		// metaInfo goes into text, which toValues writes to the NAME column, so this progress row
		// carries that meta text.
		return create(Bookmark.TYPE_SYSTEM, contentId, metaInfo, chapterId, chapterName, position, contentType, title, author);
	}

	/** 本地书：章节以序号记 */
	public static Bookmark createSystemBookmarkByIndex(String contentId, String chapterIndex, String chapterName, int position,
			String contentType, String title, String author) {
		// The chapter index string is stored in chapterId, so ids and indexes share one column;
		// text stays null.
		return create(Bookmark.TYPE_SYSTEM, contentId, null, chapterIndex, chapterName, position, contentType, title, author);
	}

	public static Bookmark createOnlineSystemBookmark(String contentId, String chapterId, String chapterName, int page,
			String contentType, String title, String author, String bookType) {
		// page goes into position, the WORD_INDEX column, so page-based and word-based progress
		// share one field.
		return create(Bookmark.TYPE_SYSTEM, contentId, null, chapterId, chapterName, page, contentType, title, author);
	}

	public static Bookmark createLocalSystemBookmark(String contentId, String chapterIndex, String chapterName, int page,
			String contentType, String title, String author) {
		// Builds the same fields as createSystemBookmarkByIndex, with the page number as position.
		return create(Bookmark.TYPE_SYSTEM, contentId, null, chapterIndex, chapterName, page, contentType, title, author);
	}

	/** 按页阅读的书 (杂志、漫画)，带封面 */
	public static Bookmark createSystemBookmark(String contentId, String chapterIndex, String chapterName, int page,
			String contentType, String title, String author, String coverPath) {
		Bookmark bookmark = create(Bookmark.TYPE_SYSTEM, contentId, null, chapterIndex, chapterName, page, contentType, title, author);
		// The only factory that sets logoUrl, which toValues writes to the LOGO_URL column.
		bookmark.logoUrl = coverPath;
		return bookmark;
	}

	// ---------------- 用户书签 ----------------

	public static Bookmark createUserBookmarkById(String contentId, String text, String chapterId, String chapterName,
			int position, String contentType, String title, String author) {
		// User bookmarks keep the selected text in NAME; chapterId holds an id or an index
		// depending on the factory used.
		return create(Bookmark.TYPE_USER, contentId, text, chapterId, chapterName, position, contentType, title, author);
	}

	public static Bookmark createUserBookmarkByIndex(String contentId, String text, String chapterIndex, String chapterName,
			int position, String contentType, String title, String author) {
		// Same fields as createUserBookmarkById, with an index in the chapter column.
		return create(Bookmark.TYPE_USER, contentId, text, chapterIndex, chapterName, position, contentType, title, author);
	}

	public static Bookmark createOnlineUserBookmark(String contentId, String text, String chapterId, String chapterName,
			int position, String contentType, String title, String author) {
		// Same fields as createUserBookmarkById.
		return create(Bookmark.TYPE_USER, contentId, text, chapterId, chapterName, position, contentType, title, author);
	}

	public static Bookmark createLocalUserBookmark(String contentId, String text, String chapterIndex, String chapterName,
			int position, String contentType, String title, String author) {
		// Same fields as createUserBookmarkByIndex.
		return create(Bookmark.TYPE_USER, contentId, text, chapterIndex, chapterName, position, contentType, title, author);
	}

	public static Bookmark createUserBookmark(String contentId, String text, String chapterIndex, String chapterName, int page,
			String contentType, String title, String author) {
		// page goes into position, the WORD_INDEX column.
		return create(Bookmark.TYPE_USER, contentId, text, chapterIndex, chapterName, page, contentType, title, author);
	}

	// ---------------- 读写 ----------------

	private static String currentUserId() {
		String userId = LoginState.getUserId();
		// null becomes the empty string because a null entry in selectionArgs cannot be bound and
		// makes the query throw.
		return userId == null ? "" : userId;
	}

	/**
	 * id is left out, so the provider assigns the row id on insert and an update never rewrites
	 * it.
	 */
	private static ContentValues toValues(Bookmark bookmark) {
		ContentValues values = new ContentValues();
		values.put(BookmarkColumns.NAME, bookmark.text);
		values.put(BookmarkColumns.TYPE, bookmark.type);
		values.put(BookmarkColumns.CONTENT_ID, bookmark.contentId);
		values.put(BookmarkColumns.CONTENT_NAME, bookmark.title);
		values.put(BookmarkColumns.CONTENT_TYPE, bookmark.contentType);
		values.put(BookmarkColumns.AUTHOR, bookmark.author);
		values.put(BookmarkColumns.CHAPTER_ID, bookmark.chapterId);
		values.put(BookmarkColumns.CHAPTER_NAME, bookmark.chapterName);
		// For page-based books this holds the page number, not a word offset.
		values.put(BookmarkColumns.WORD_INDEX, bookmark.position);
		values.put(BookmarkColumns.USER_ID, bookmark.userId);
		values.put(BookmarkColumns.CREATE_TIME, bookmark.createTime);
		values.put(BookmarkColumns.LOGO_URL, bookmark.logoUrl);
		return values;
	}

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException if a column is missing. query passes a
	 * null projection, so every column comes back.
	 */
	private static Bookmark fromCursor(Cursor cursor) {
		Bookmark bookmark = new Bookmark();
		bookmark.id = cursor.getLong(cursor.getColumnIndexOrThrow(BookmarkColumns.ID));
		bookmark.text = cursor.getString(cursor.getColumnIndexOrThrow(BookmarkColumns.NAME));
		bookmark.type = cursor.getInt(cursor.getColumnIndexOrThrow(BookmarkColumns.TYPE));
		bookmark.contentId = cursor.getString(cursor.getColumnIndexOrThrow(BookmarkColumns.CONTENT_ID));
		bookmark.title = cursor.getString(cursor.getColumnIndexOrThrow(BookmarkColumns.CONTENT_NAME));
		bookmark.contentType = cursor.getString(cursor.getColumnIndexOrThrow(BookmarkColumns.CONTENT_TYPE));
		bookmark.author = cursor.getString(cursor.getColumnIndexOrThrow(BookmarkColumns.AUTHOR));
		bookmark.chapterId = cursor.getString(cursor.getColumnIndexOrThrow(BookmarkColumns.CHAPTER_ID));
		bookmark.chapterName = cursor.getString(cursor.getColumnIndexOrThrow(BookmarkColumns.CHAPTER_NAME));
		bookmark.position = cursor.getInt(cursor.getColumnIndexOrThrow(BookmarkColumns.WORD_INDEX));
		bookmark.userId = cursor.getString(cursor.getColumnIndexOrThrow(BookmarkColumns.USER_ID));
		bookmark.createTime = cursor.getString(cursor.getColumnIndexOrThrow(BookmarkColumns.CREATE_TIME));
		bookmark.logoUrl = cursor.getString(cursor.getColumnIndexOrThrow(BookmarkColumns.LOGO_URL));
		// imagePath is not stored, so it is blanked here just as create does.
		bookmark.imagePath = "";
		return bookmark;
	}

	private static ArrayList<Bookmark> query(Context context, String selection, String[] args) {
		ArrayList<Bookmark> result = new ArrayList<Bookmark>();
		// Higher ids come first, and getSystemBookmark takes the first row. ContentResolver
		// returns null when the provider cannot be reached; the list is then empty.
		Cursor cursor = context.getContentResolver().query(BookmarkColumns.CONTENT_URI, null, selection, args, BookmarkColumns.ID + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					result.add(fromCursor(cursor));
				}
			} finally {
				cursor.close();
			}
		}
		return result;
	}

	/** 当前用户在这本书的用户书签，新加的在前 */
	public static ArrayList<Bookmark> getBookmarks(Context context, String contentId) {
		return query(context, BookmarkColumns.CONTENT_ID + "=? AND " + BookmarkColumns.USER_ID + "=? AND " + BookmarkColumns.TYPE + "=?",
				new String[] { contentId, currentUserId(), String.valueOf(Bookmark.TYPE_USER) });
	}

	/** 当前用户这本书的阅读进度；没有时为 null */
	public static Bookmark getSystemBookmark(Context context, String contentId) {
		ArrayList<Bookmark> list = query(context, BookmarkColumns.CONTENT_ID + "=? AND " + BookmarkColumns.USER_ID + "=? AND "
				+ BookmarkColumns.TYPE + "=?", new String[] { contentId, currentUserId(), String.valueOf(Bookmark.TYPE_SYSTEM) });
		// If several progress rows match, the one with the highest id is returned.
		return list.isEmpty() ? null : list.get(0);
	}

	/** 当前用户在这本书的书摘，新加的在前 */
	public static ArrayList<Bookmark> getBookDigests(Context context, String contentId) {
		// Uses the same content and user filter as getBookmarks, with the digest type.
		return query(context, BookmarkColumns.CONTENT_ID + "=? AND " + BookmarkColumns.USER_ID + "=? AND " + BookmarkColumns.TYPE + "=?",
				new String[] { contentId, currentUserId(), String.valueOf(Bookmark.TYPE_DIGEST) });
	}

	/** 同一章节同一位置已有当前用户的书签 */
	public static boolean isExist(Context context, Bookmark bookmark) {
		// Matches content, user, type, chapter and position. Values are bound as text; for
		// example, chapter "12" at position 340 binds "12" and "340".
		return !query(context, BookmarkColumns.CONTENT_ID + "=? AND " + BookmarkColumns.USER_ID + "=? AND " + BookmarkColumns.TYPE
				+ "=? AND " + BookmarkColumns.CHAPTER_ID + "=? AND " + BookmarkColumns.WORD_INDEX + "=?", new String[] {
				bookmark.contentId, currentUserId(), String.valueOf(bookmark.type), String.valueOf(bookmark.chapterId),
				String.valueOf(bookmark.position) }).isEmpty();
	}

	public static void addBookmark(Context context, Bookmark bookmark) {
		// The provider's returned row URI gives the new id, which deleteBookmark needs later.
		Uri row = context.getContentResolver().insert(BookmarkColumns.CONTENT_URI, toValues(bookmark));
		bookmark.id = ContentUris.parseId(row);
	}

	/** 保存这本书的阅读进度：已有时更新，没有时加入 */
	public static void saveSystemBookmark(Context context, Bookmark bookmark) {
		ContentResolver resolver = context.getContentResolver();
		// Update first: every stored progress row this user has for the book is overwritten with
		// these values. On the first save nothing matches, so updated is 0 and a row is inserted
		// instead.
		int updated = resolver.update(BookmarkColumns.CONTENT_URI, toValues(bookmark), BookmarkColumns.CONTENT_ID + "=? AND "
				+ BookmarkColumns.USER_ID + "=? AND " + BookmarkColumns.TYPE + "=?",
				new String[] { bookmark.contentId, currentUserId(), String.valueOf(Bookmark.TYPE_SYSTEM) });
		if (updated == 0) {
			addBookmark(context, bookmark);
		}
	}

	public static void deleteBookmark(Context context, Bookmark bookmark) {
		// An id of 0 or below means the object was never inserted or read back, so there is no row
		// to delete.
		if (bookmark.id > 0) {
			context.getContentResolver().delete(ContentUris.withAppendedId(BookmarkColumns.CONTENT_URI, bookmark.id), null, null);
		}
	}

	public static void deleteBookmarks(Context context, ArrayList<Bookmark> bookmarks) {
		// Deletes one row URI at a time; deleteBookmark skips entries that were never stored.
		for (Bookmark bookmark : bookmarks) {
			deleteBookmark(context, bookmark);
		}
	}

	/** 删除这些书的全部书签 (空的id跳过) */
	public static void deleteBookmarks(Context context, String[] contentIds) {
		for (String contentId : contentIds) {
			if (!TextUtils.isEmpty(contentId)) {
				// Matches only the content id, so every bookmark type of every user for this book
				// is removed.
				context.getContentResolver().delete(BookmarkColumns.CONTENT_URI, BookmarkColumns.CONTENT_ID + "=?", new String[] { contentId });
			}
		}
	}
}
