/*
 * Reads and writes rows of the SQLite table "bookmark", where rows with bookmarkType 0 act as
 * shelf entries and rows with bookmarkType 1 act as bookmarks inside a book, each scoped by
 * userID. Public methods build WHERE strings with joinConditions, quote or String.format, then go
 * through queryCursor, findBookmarks, insertBookmark, updateBookmarks and deleteBookmarks, each of
 * which asks the helper for the writable database. Rows become ShelfBook objects through
 * loadFromCursor and go back through toContentValues. The sync methods first collapse duplicate
 * shelf rows to the first one returned, then update that row or insert a new one. One shared
 * instance is handed out by getInstance.
 */
package com.quavivex.android.LYReader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivex.android.LYReader.model.ShelfBook;
import com.quavivex.android.LYReader.util.DateUtils;
import com.quavivex.android.LYReader.util.TextHelper;
import com.quavivex.lereader.core.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 书签数据库操作类
 */
public class BookMarkDB {

	/**
	 * Created on the first getInstance call and returned unchanged to every later caller.
	 */
	private static BookMarkDB mInstance;

	private DBQuavivexOpenHelper mHelper;

	private double value = 0;

	/**
	 * Only the application context is kept, so the long-lived instance does not hold on to
	 * whatever Activity or Service made the first call.
	 */
	public static BookMarkDB getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new BookMarkDB(context.getApplicationContext());
		}
		return mInstance;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	private BookMarkDB(Context context) {
		Context dbContext = new DatabaseContext(context);
		mHelper = new DBQuavivexOpenHelper(dbContext);
	}

	/**
	 * 根据用户ID获取可显示的书籍
	 * 
	 * @param userId
	 *            用户ID
	 * @param orderBy
	 *            排序
	 * @param otherUserId
	 *            另一个同时查询的用户ID
	 * @return
	 */
	public List<ShelfBook> findVisibleBookmarks(String userId, String orderBy, String otherUserId) {
		List<ShelfBook> list = null;
		// A second, different user widens the query to both users plus rows with no owner. For
		// example, userId "7" and otherUserId "9" gives userID in('7','9') OR userID='' OR userID
		// is null. Otherwise only userId's own rows match.
		if (!TextUtils.isEmpty(otherUserId) && !otherUserId.equals(userId)) {
			String where = String.format("bookmarkType='%s' AND softDelete='%s' AND (userID in(%s,%s) OR userID='' OR userID is null)",
					0, 0, quote(userId), quote(otherUserId));
			// Any cursor that is returned is closed after the loop; a null cursor leaves the list
			// empty.
			Cursor cursor = queryCursor(where, orderBy);
			list = new ArrayList<ShelfBook>();
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						ShelfBook value = new ShelfBook();
						value.loadFromCursor(cursor);
						list.add(value);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} else {
			// The three column/value pairs are ANDed by joinConditions, giving visible shelf rows
			// of this user only.
			list = findBookmarks(orderBy, "bookmarkType", 0, "softDelete", 0, "userID", userId);
		}
		return list;
	}

	/**
	 * Matches one bookmark by content, position, chapter and type. Callers append the userID test
	 * themselves.
	 */
	private String bookmarkWhere(ShelfBook book) {
		String where = String.format(
				" contentID = %1$s AND position = %2$s AND chapterID = %3$s AND bookmarkType = %4$s ", quote(book.getContentID()),
				quote(book.getPosition()), quote(book.getChapterID()), quote(book.getBookmarkType()));
		return where;
	}

	/**
	 * sqlEscapeString wraps the text in single quotes and doubles any quote inside it.
	 * String.valueOf turns a null value into the text "null", so null compares against the string
	 * 'null', not SQL NULL.
	 */
	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * 查询用户最近阅读的书籍，按阅读时间排序
	 * 
	 * @param userId
	 *            用户Id
	 * @return
	 */
	public List<ShelfBook> findRecentReads(String userId) {
		// Filters in SQL without ORDER BY; the order comes from the in-memory sort below.
		List<ShelfBook> list = findBookmarks(null, "is_recent_read", 1, "bookmarkType", 0, "softDelete",
				0, "userID", userId);
		// 排序，根据阅读时间
		try {
			// If sorting throws, the stack trace is printed and the list is returned in whatever
			// order it holds at that point.
			Collections.sort(list, new Comparator<ShelfBook>() {
				@Override
				public int compare(ShelfBook object1, ShelfBook object2) {
					return compareBookmarks(object1, object2);
				}

				// Puts newer reads first. A recentReadTime that is not a number stays -1. With
				// first=1000 and second=2000, i=1000>0, so the result is 1 and object2 comes
				// first. With first=-1 and second=2000 the result is also 1, so rows with a time
				// precede rows without one.
				public int compareBookmarks(ShelfBook object1, ShelfBook object2) {
					long first = -1;

					long second = -1;

					try {
						first = Long.valueOf(object1.getRecentReadTime());
					} catch (NumberFormatException e) {
					} catch (Exception e) {
					}

					try {
						second = Long.valueOf(object2.getRecentReadTime());
					} catch (NumberFormatException e) {
					} catch (Exception e) {
					}
					// Neither row has a usable read time, so the code falls back to createTime,
					// parsed with the same pattern used when createTime is filled in. The later
					// date sorts first.
					if (first <= 0 && second <= 0) {
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

						try {
							// An empty createTime on object1 falls through to the final -1. A
							// parse failure also ends at -1.
							if (TextUtils.isEmpty(object1.getCreateTime())) {

							} else if (TextUtils.isEmpty(object2.getCreateTime())) {
								return 1;
							} else {
								Date firstDate = format.parse(object1.getCreateTime());

								Date secondDate = format.parse(object2.getCreateTime());

								return secondDate.compareTo(firstDate);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}

						return -1;
					}

					if (first == second) {
						return 0;
					} else {
						long i = second - first;

						if (i <= 0) {
							return -1;
						} else {
							return 1;
						}
					}
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return list;
	}

	/**
	 * 查询用户书架上的所有书籍
	 * 
	 * @param userId
	 * @param orderBy
	 */
	public List<ShelfBook> findAllByUser(String userId, String orderBy) {
		// No softDelete filter is applied, so soft-deleted shelf rows are included.
		return findBookmarks(orderBy, "bookmarkType", 0, "userID", userId);
	}

	/**
	 * 查找在书架上排除他人上传的所有书
	 * 
	 * @param userId
	 * @param orderBy
	 * @return
	 */
	public List<ShelfBook> findNonOtherBuilder(String userId, String orderBy) {
		// Excludes rows whose builder is the literal "other". Under SQL NULL rules, a row with a
		// NULL builder also fails NOT IN and is left out.
		String where = String.format(
				"bookmarkType='%s' AND userID=%s AND builder NOT IN('%s')", 0, quote(userId), "other");
		List<ShelfBook> list = new ArrayList<ShelfBook>();
		Cursor cursor = queryCursor(where, orderBy);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					ShelfBook value = new ShelfBook();
					value.loadFromCursor(cursor);
					list.add(value);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 书架书籍(bookmarkType为0)的查询条件
	 * 
	 * @param book
	 * @return
	 */
	private String contentWhere(ShelfBook book) {
		// Selects the shelf rows (type 0) of the book's content for the book's own userID.
		return joinConditions("contentID", ((ShelfBook) book).getContentID(), "bookmarkType",
				0, "userID", book.getUserID());
	}

	/**
	 * Takes alternating column names and values, quoting each value.
	 * ("contentID","42","bookmarkType",0) becomes contentID = '42' AND bookmarkType = '0'. A null
	 * or odd-length array returns null, and the query, update or delete calls then receive no
	 * WHERE clause, which matches every row. An empty array returns "".
	 */
	public static String joinConditions(Object... args) {
		String where = null;
		if (args != null && args.length % 2 == 0) {
			where = "";
			for (int i = 0; i < (args.length / 2); i++) {
				if (i == 0) {
					where += args[i * 2] + " = " + quote(args[i * 2 + 1]);
				} else {
					where += " AND " + args[i * 2] + " = " + quote(args[i * 2 + 1]);
				}
			}
		}
		return where;
	}

	/**
	 * Returns null when the database is not open. Callers check for null and close the cursor
	 * themselves.
	 */
	private Cursor queryCursor(String where, String orderBy) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		Cursor cursor = null;
		if (db != null && db.isOpen()) {
			cursor = db.query("bookmark", null, where, null, null, null, orderBy);
		}
		return cursor;
	}

	/**
	 * 是否已有用户书签
	 * 
	 * @param userId
	 * @return
	 */
	public boolean hasUserBookmarks(String userId) {
		// Any row type counts, including soft-deleted rows.
		String where = BookMarkDB.joinConditions("userID", userId);
		Cursor cursor = queryCursor(where, null);
		boolean hasUser = false;
		if (cursor != null) {
			hasUser = cursor.moveToFirst();
			cursor.close();
		}
		return hasUser;
	}

	/**
	 * 插入书签（如果不存在）
	 * 
	 * @param book
	 * @return
	 */
	public long insertIfAbsent(ShelfBook book) {
		long ret = -1;
		// exists checks bookmark rows (type 1) with the same content, chapter, position and user.
		if (!exists(book)) {
			// A missing createTime is set to the current time in the pattern that compareBookmarks
			// parses.
			if (TextUtils.isEmpty(book.getCreateTime())) {
				book.setCreateTime(DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
			}
			ret = insertBookmark(book.toContentValues());
			ret = 1;
		}
		return ret;
	}

	/**
	 * 是否已存在相同条目
	 * 
	 * @param book
	 * @return
	 */
	public boolean exists(ShelfBook book) {
		boolean ret = false;
		if (book != null) {
			// Concatenating with "" turns a null userID into "null" before quoting.
			Object[] args = new Object[] { "contentID", book.contentID, "chapterID", book.chapterID, "position", book.position, "bookmarkType",
					1, "userID", "" + book.getUserID() };
			List<ShelfBook> list = findBookmarks(null, args);
			if (list != null && list.size() > 0) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 更新|插入书签
	 * 
	 * @param book
	 * @return 始终为1
	 */
	public long saveBookmark(ShelfBook book) {
		// Looks up the same bookmark for the same user. A match is updated in place; otherwise a
		// new row is inserted.
		Cursor cursor = queryCursor(bookmarkWhere(book) + " AND userID=" + quote(book.getUserID()), null);
		boolean isExsit = false;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				isExsit = true;
				ShelfBook exsit = new ShelfBook();
				exsit.loadFromCursor(cursor);
				// 不要替换掉历史书签的创建时间
				book.setCreateTime(exsit.getCreateTime());
				// The stored row had no createTime either, so the current time is used.
				if (TextUtils.isEmpty(book.getCreateTime())) {
					book.setCreateTime(DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
				}
				updateBookmarks(book.toContentValues(), bookmarkWhere(book) + " AND userID=" + quote(book.getUserID()));
			}
			cursor.close();
		}
		if (!isExsit) {
			if (TextUtils.isEmpty(book.getCreateTime())) {
				book.setCreateTime(DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
			}
			insertBookmark(book.toContentValues());
		}
		return 1;
	}

	/**
	 * 清除书签的软删除标记
	 * 
	 * @param book
	 */
	public void clearBookmark(ShelfBook book) {
		// The flag is set on the object, and every field from toContentValues is written back, not
		// only softDelete.
		book.setSoftDelete(0);
		updateBookmarks(book.toContentValues(), bookmarkWhere(book) + " AND userID=" + quote(book.getUserID()));
	}

	/**
	 * 获取书签
	 * 
	 * @param book
	 * @return
	 */
	public ShelfBook findBookmark(ShelfBook book) {
		ShelfBook bookmark = null;
		Cursor cursor = queryCursor(bookmarkWhere(book) + " AND userID=" + quote(book.getUserID()), null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				bookmark = new ShelfBook();
				bookmark.loadFromCursor(cursor);
			}
			cursor.close();
		}
		return bookmark;
	}

	/**
	 * 查询指定书籍的书签列表
	 * 
	 * @param userId
	 * @param contentId
	 * @return
	 */
	public List<ShelfBook> findBookmarksByContent(String userId, String contentId) {
		List<ShelfBook> list = null;
		// Only live bookmark rows (type 1) of this book for this user.
		list = findBookmarks(null, "contentID", contentId, "bookmarkType", 1, "softDelete", 0, "userID",
				userId);
		return list;
	}

	/**
	 * 根据contentId和userId更新最近阅读时间为当前时间
	 * 
	 * @param userId
	 * @param contentId
	 * @return
	 */
	public int updateRecentReadTime(String userId, String contentId, long recentReadTime) {
		ContentValues values = new ContentValues();
		// Stored as a decimal string of milliseconds, which compareBookmarks reads back with
		// Long.valueOf.
		values.put("recentReadTime", String.valueOf(System.currentTimeMillis()));
		int ret = updateBookmarks(values, joinConditions("contentID", contentId, "bookmarkType", 0, "userID",
				userId));
		return ret;
	}

	// 标注书签删除状态
	public void markAsDeleted(String userid, String contentId) {
		// Only the first matching shelf row is loaded. The update uses contentWhere, so every
		// shelf row of that content and user receives its values.
		List<ShelfBook> list = findBookmarks(null, "contentID", contentId, "bookmarkType",
				0, "userID", userid);
		if (list != null && list.size() > 0) {
			ShelfBook book = list.get(0);
			// status -1 is the value that findPendingByUser selects on.
			book.setStatus(-1);
			book.setSoftDelete(1);
			book.setIsRecentRead(0);
			updateBookmarks(book.toContentValues(), contentWhere(book));
		}
	}

	/**
	 * 取消书籍的最近阅读标记
	 * 
	 * @param userId
	 * @param contentId
	 */
	public void clearRecentRead(String userId, String contentId) {
		// A blank contentId returns before any query runs.
		if (TextHelper.isBlank(contentId)) {
			return;
		}
		List<ShelfBook> list = findBookmarks(null, "contentID", contentId, "bookmarkType",
				0, "userID", userId);
		if (list != null && list.size() > 0) {
			ShelfBook book = list.get(0);
			book.setIsRecentRead(0);
			updateBookmarks(book.toContentValues(), contentWhere(book));
		}
	}

	/**
	 * The time is stamped only when marking a book as recent. Clearing the mark leaves the old
	 * recentReadTime in place.
	 */
	public int updateRecentRead(String userId, String contentId, int isRecentRead) {
		ContentValues values = new ContentValues();
		values.put("is_recent_read", isRecentRead);
		if (isRecentRead == 1) {
			values.put("recentReadTime", String.valueOf(System.currentTimeMillis()));
		}
		int ret = updateBookmarks(values, joinConditions("contentID", contentId, "bookmarkType", 0, "userID",
				userId));
		return ret;
	}

	/**
	 * Writes the shelf ordering value to every shelf row of this content and user and returns the
	 * number of rows changed.
	 */
	public int updateShelfPosition(String userId, String contentId, double position) {
		ContentValues values = new ContentValues();
		values.put("shelfPosition", position);
		int ret = updateBookmarks(values, joinConditions("contentID", contentId, "bookmarkType", 0, "userID",
				userId));
		return ret;
	}

	/**
	 * A hard delete of the shelf rows for this content and user. Bookmark rows (type 1) of the
	 * same content stay.
	 */
	public void removeBookmarkByContent(ShelfBook book) {
		String where = contentWhere(book);
		deleteBookmarks(where);

	}

	/**
	 * 根据contentID更新指定的值
	 * 
	 * @param userId
	 * @param contentId
	 * @param values
	 */
	public void updateBookmark(String userId, String contentId, ContentValues values) {
		// Empty values are skipped because SQLiteDatabase.update rejects an empty ContentValues
		// with an exception.
		if (values != null && values.size() > 0) {
			String where = joinConditions("bookmarkType", 0, "userID", userId, "contentID", contentId);
			updateBookmarks(values, where);
		}
	}

	/**
	 * 根据contentId和userId进行是否定序更新
	 * 
	 * @param userId
	 * @param contentId
	 * @param isOrder
	 */
	public void updateOrder(String userId, String contentId, boolean isOrder) {
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(contentId)) {
			return;
		}
		ContentValues values = new ContentValues();
		// The boolean is stored as 1 or 0.
		values.put("isOrder", isOrder ? 1 : 0);
		updateBookmark(userId, contentId, values);
	}

	/**
	 * 根据contentId和userId进行解密密钥更新
	 * 
	 * @param userId
	 * @param contentId
	 * @param decodeKey
	 */
	public void updateDecodeKey(String userId, String contentId, String decodeKey) {

		// Any empty argument leaves the stored row untouched.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(contentId) || TextUtils.isEmpty(decodeKey)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("decodeKey", decodeKey);
		updateBookmark(userId, contentId, values);
	}

	/**
	 * 根据contentId和userId进行分组移动更新
	 * 
	 * @param userId
	 * @param contentId
	 * @param groupId1
	 */
	public void updateGroupId(String userId, String contentId, int groupId1) {
		ContentValues values = new ContentValues();
		values.put("groupId", groupId1);
		updateBookmark(userId, contentId, values);
	}

	/**
	 * 将一个分组的书籍全部移到新分组
	 * 
	 * @param userId
	 * @param oldName
	 * @param newName
	 */
	public void updateGroup(String userId, int oldName, int newName) {
		// Every shelf row of the user in group oldName moves to newName. Each is also set to
		// status -1, which makes it show up in findPendingByUser.
		ContentValues values = new ContentValues();
		values.put("groupId", newName);
		values.put("status", -1);
		String where = BookMarkDB.joinConditions("groupId", oldName, "bookmarkType", 0, "userID", userId);
		updateBookmarks(values, where);
	}

	/**
	 * Same as updateGroup but for one content, and the caller chooses the status.
	 */
	public void updateGroupByContent(String userId, String contentId, int newName, int status) {
		ContentValues values = new ContentValues();
		values.put("groupId", newName);
		values.put("status", status);
		String where = BookMarkDB.joinConditions("contentID", contentId, "bookmarkType", 0, "userID", userId);
		updateBookmarks(values, where);
	}

	/**
	 * 将书架书籍的userId从旧值改为新值
	 * 
	 * @param oldUserId
	 * @param newUserId
	 */
	public void changeUserId(String oldUserId, String newUserId) {

		// Only shelf rows change owner. Bookmark rows (type 1) keep oldUserId.
		if (TextUtils.isEmpty(newUserId) || TextUtils.isEmpty(oldUserId)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("userID", newUserId);
		String where = joinConditions("bookmarkType", 0, "userID", oldUserId);
		updateBookmarks(values, where);
	}

	/**
	 * Returns the new row id, or -1 when values are null, the database is not open or the insert
	 * throws.
	 */
	private final long insertBookmark(ContentValues newValues) {
		long ret = -1;
		if (newValues == null) {
			return ret;
		}
		SQLiteDatabase db = mHelper.getWritableDatabase();
		if (db != null && db.isOpen()) {
			try {
				ret = db.insert("bookmark", null, newValues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * A null where deletes every row, which deleteAll relies on. Returns the number of rows
	 * removed, or -1 when the database is not open.
	 */
	private final int deleteBookmarks(String where) {
		int ret = -1;
		SQLiteDatabase db = mHelper.getWritableDatabase();
		if (db != null && db.isOpen()) {
			ret = db.delete("bookmark", where, null);
		}
		return ret;
	}

	/**
	 * Returns the number of rows changed, or -1 when the database is not open.
	 */
	private final int updateBookmarks(ContentValues values, String where) {
		int ret = -1;
		SQLiteDatabase db = mHelper.getWritableDatabase();
		if (db != null && db.isOpen()) {
			ret = db.update("bookmark", values, where, null);
		}
		return ret;
	}

	/**
	 * 删除书签
	 * 
	 * @param book
	 */
	public void deleteBookmark(ShelfBook book) {
		// Hard delete, unlike softDeleteBookmark, which keeps the row flagged.
		deleteBookmarks(bookmarkWhere(book) + " AND userID=" + quote(book.getUserID()));
	}

	public void softDeleteBookmark(ShelfBook bookmark) {
		// The same status -1 and softDelete 1 pair that markAsDeleted writes on shelf rows.
		bookmark.setStatus(-1);
		bookmark.setSoftDelete(1);
		updateBookmarks(bookmark.toContentValues(), bookmarkWhere(bookmark) + " AND userID=" + quote(bookmark.getUserID()));
	}

	/**
	 * 删除所有书签
	 */
	public int deleteAll() {
		// Returns the count of removed rows.
		return deleteBookmarks(null);
	}

	/**
	 * 查询userId下指定书籍状态为-1的书签
	 * 
	 * @param userId
	 * @param contentId
	 * @return
	 */
	public List<ShelfBook> findDeletedByContent(String userId, String contentId) {
		// Bookmark rows (type 1) whose status is -1, for one content of the user.
		List<ShelfBook> list = findBookmarks(null, "bookmarkType", 1, "status", -1,
				"contentID", contentId, "userID", userId);
		return list;
	}

	public List<ShelfBook> findDeletedByUser(String userId) {
		List<ShelfBook> list = findBookmarks(null, "bookmarkType", 1, "status",
				-1, "userID", userId);
		return list;

	}

	/**
	 * The shelf rows of the bookmark's content that belong to its user or to no user; every user's
	 * rows when the bookmark has no user.
	 */
	private List<ShelfBook> findShelfRows(ShelfBook bookmark) {
		return TextUtils.isEmpty(bookmark.getUserID())
				? findBookmarks(null, "bookmarkType", 0, "contentID", bookmark.contentID)
				: findBookmarks(null, String.format("bookmarkType='%s' AND contentID=%s AND (userID=%s OR userID='' OR userID is null)",
						0, quote(bookmark.contentID), quote(bookmark.getUserID())));
	}

	/**
	 * 保存书签，不存在，有默认值
	 */
	public void upsertWithDefaults(ShelfBook bookmark) {
		// 删除重复
		List<ShelfBook> list = findShelfRows(bookmark);
		// Extra shelf rows of this user (or without a user) for this content are deleted; the
		// first row returned is kept. Other users' rows are left alone.
		if (list.size() > 1) {
			for (int i = 1; i < list.size(); i++) {
				deleteBookmarks("id=" + list.get(i).id);
			}
		}
		if (list != null && list.size() > 0) {
			// The first row returned is kept and supplies values for fields the incoming record
			// leaves empty.
			ShelfBook existBook = list.get(0);
			ContentValues values = bookmark.toContentValues();
			// 部分重要字段会出现为空，填充原来的值
			if (TextUtils.isEmpty(bookmark.getBookType())) {
				values.put("bookType", existBook.getBookType());
			}
			if (TextUtils.isEmpty(bookmark.getDecodedKey())) {
				values.put("decodeKey", existBook.getDecodedKey());
			}

			if (TextUtils.isEmpty(bookmark.getBuilder())) {
				values.put("builder", existBook.getBuilder());
			}
			// createTime comes from the incoming record if set, then from the stored row, and
			// finally from the current time.
			if (TextUtils.isEmpty(bookmark.getCreateTime())) {
				if (TextUtils.isEmpty(existBook.getCreateTime())) {
					values.put("createTime", DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
				} else {
					values.put("createTime", existBook.getCreateTime());
				}
			}
			// 重置删除标志
			values.put("softDelete", 0);
			// A kept row with no owner is given the incoming userID and updated through
			// updateUnownedBookmark, which finds it by contentID among unowned rows.
			if (TextUtils.isEmpty(existBook.getUserID())) {
				values.put("userID", bookmark.getUserID());
				updateUnownedBookmark(values);
			} else {
				String where = String.format("userID=%s AND contentID=%s AND bookmarkType='%s'", quote(bookmark.getUserID()),
						quote(bookmark.getContentID()), 0);
				updateBookmarks(values, where);
			}
		} else {
			// No shelf row exists, so defaults fill the gaps: a fixed builder value, the current
			// time and bookType "0".
			ContentValues values = bookmark.toContentValues();
			if (TextUtils.isEmpty(bookmark.getBuilder())) {
				values.put("builder", "quavivex");
			}
			if (TextUtils.isEmpty(bookmark.getCreateTime())) {
				values.put("createTime", DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
			}
			if (TextUtils.isEmpty(bookmark.getBookType())) {
				values.put("bookType", "0");
			}
			insertBookmark(values);
		}
	}

	/**
	 * 混合书签- 同步书签,不进行隐藏删除的操作
	 */
	public void mergeBookmarkIfNotDeleted(ShelfBook bookmark) {
		// 删除重复
		List<ShelfBook> list = findShelfRows(bookmark);
		// As in upsertWithDefaults, duplicates of this user's row are removed, keeping the first
		// row.
		if (list.size() > 1) {
			for (int i = 1; i < list.size(); i++) {
				deleteBookmarks("id=" + list.get(i).id);
			}
		}
		if (list != null && list.size() > 0) {
			ShelfBook existBook = list.get(0);
			// 本地有删除的，不在进行同步操作
			if (existBook.getSoftDelete() == 1) {
				return;
			}

			// The stored row is the base here, unlike upsertWithDefaults, so local data wins. The
			// incoming record only fills an empty bookmarkID or decodeKey, and the userID when the
			// row has no owner.
			ContentValues values = existBook.toContentValues();
			// 重置删除标志
			values.put("softDelete", 0);
			if (TextUtils.isEmpty(existBook.getCreateTime())) {
				values.put("createTime", DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
			}
			if (TextUtils.isEmpty(existBook.getBookmarkID())) {
				values.put("bookmarkID", bookmark.getBookmarkID());
			}
			if (TextUtils.isEmpty(existBook.getDecodedKey())) {
				values.put("decodeKey", bookmark.getDecodedKey());
			}
			if (TextUtils.isEmpty(existBook.getUserID())) {
				values.put("userID", bookmark.getUserID());
				updateUnownedBookmark(values);
			} else {
				String where = BookMarkDB.joinConditions("contentID", existBook.getContentID(), "bookmarkType",
						0, "userID", existBook.getUserID());
				updateBookmarks(values, where);
			}
		} else {
			if (TextUtils.isEmpty(bookmark.getCreateTime())) {
				bookmark.setCreateTime(DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
			}
			this.insertBookmark(bookmark.toContentValues());
		}

		// Logged after both the update and insert paths; skipped only when the local row is soft
		// deleted.
		Logger.log("BookMarkDB", String.format("insert bookMark id:%s name:%s", bookmark.contentID, bookmark.contentName));
	}

	/**
	 * 更新未归属用户(userID为空)的书籍记录
	 */
	private void updateUnownedBookmark(ContentValues values) {
		// Requires values to carry contentID. A missing value reads as null, and quote turns it
		// into 'null'.
		String where = String.format("bookmarkType='%s' AND contentID=%s AND (userID='' OR userID is null)",
				0, quote(values.getAsString("contentID")));
		updateBookmarks(values, where);
	}

	/**
	 * 混合书签- 同步书签
	 */
	public void mergeBookmark(ShelfBook bookmark) {
		// 删除重复
		List<ShelfBook> list = findShelfRows(bookmark);
		// As in the other sync methods, duplicates beyond the first row returned are deleted by
		// row id.
		if (list.size() > 1) {
			for (int i = 1; i < list.size(); i++) {
				deleteBookmarks("id=" + list.get(i).id);
			}
		}

		if (list != null && list.size() > 0) {
			ShelfBook existBook = list.get(0);
			// 仅在任一方没有用户或用户相同时合并，否则插入新记录
			if (TextUtils.isEmpty(existBook.getUserID()) || TextUtils.isEmpty(bookmark.getUserID())
					|| existBook.getUserID().equals(bookmark.getUserID())) {
				// As in mergeBookmarkIfNotDeleted, stored values are kept and only empty fields
				// take the incoming ones. No soft-delete check applies here, so a soft-deleted row
				// is revived.
				ContentValues values = existBook.toContentValues();
				// 重置删除标志
				values.put("softDelete", 0);
				if (TextUtils.isEmpty(existBook.getCreateTime())) {
					values.put("createTime", DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
				}
				if (TextUtils.isEmpty(existBook.getBookmarkID())) {
					values.put("bookmarkID", bookmark.getBookmarkID());
				}
				if (TextUtils.isEmpty(existBook.getDecodedKey())) {
					values.put("decodeKey", bookmark.getDecodedKey());
				}
				// An unowned row is claimed by the incoming user, and the return skips the insert
				// below.
				if (TextUtils.isEmpty(existBook.getUserID())) {
					values.put("userID", bookmark.getUserID());
					updateUnownedBookmark(values);
					return;
				}
				String where = BookMarkDB.joinConditions("contentID", existBook.getContentID(), "bookmarkType",
						0, "userID", existBook.getUserID());
				updateBookmarks(values, where);
				return;
			}
		}

		// Reached when no shelf row matched, so the incoming record is inserted with a createTime.
		if (TextUtils.isEmpty(bookmark.getCreateTime())) {
			bookmark.setCreateTime(DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
		}
		this.insertBookmark(bookmark.toContentValues());

		Logger.log("BookMarkDB", String.format("insert bookMark id:%s name:%s", bookmark.contentID, bookmark.contentName));
	}

	/**
	 * One ShelfBook argument matches that exact bookmark plus its user, one other argument is used
	 * as a raw WHERE string, and more arguments are column/value pairs. The returned list is never
	 * null; it is empty when the cursor is null or has no rows.
	 */
	private List<ShelfBook> findBookmarks(String orderBy, Object... args) {
		String where = null;
		if (args != null && args.length > 0) {
			if (args.length == 1) {
				if (args[0] instanceof ShelfBook) {
					where = bookmarkWhere((ShelfBook) args[0]);
					where += " AND userID=" + quote(((ShelfBook) args[0]).getUserID());
				} else {
					where = args[0].toString();
				}
			} else {
				where = joinConditions(args);
			}
		}
		Cursor cursor = queryCursor(where, orderBy);
		ArrayList<ShelfBook> list = new ArrayList<ShelfBook>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					ShelfBook value = new ShelfBook();
					value.loadFromCursor(cursor);
					list.add(value);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 查找用户拥有的全部记录
	 * 
	 * @param userId
	 * @param orderBy
	 * @return
	 */
	public List<ShelfBook> findByUserOrdered(String userId, String orderBy) {
		// Every row type of the user, including soft-deleted rows.
		return findBookmarks(orderBy, "userID", userId);
	}

	public void updateStatusByContentIds(String userID, List<String> contentIds, int status) {
		if (TextUtils.isEmpty(userID) || contentIds == null || contentIds.size() <= 0) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("status", status);
		// Builds a quoted list: ["a","b"] becomes 'a','b'. The emptiness check above guarantees a
		// trailing comma exists for the delete at the end.
		StringBuffer sb = new StringBuffer();
		Iterator<String> iterator = contentIds.iterator();
		while (iterator.hasNext()) {
			sb.append(quote(iterator.next())).append(",");
		}
		sb.delete(sb.lastIndexOf(","), sb.length());
		// %d with 0 renders as '0', matching the '0' literal the other shelf filters use.
		String where = String.format("bookmarkType='%d' AND userID=%s AND contentID IN(%s)", 0, quote(userID),
				sb.toString());
		updateBookmarks(values, where);
	}

	/**
	 * 更新阅读进度
	 * 
	 * @param book
	 */
	public void updateReadingProgress(ShelfBook book) {
		List<ShelfBook> bookmarks = findBookmarks(null, "contentID", book.getContentID(), "bookmarkType", 0,
				"userID", book.getUserID());
		if (bookmarks == null || bookmarks.size() <= 0) {
			return;
		}
		ShelfBook bookmark = bookmarks.get(0);
		// Starts from the stored row and replaces only max, chapterID and position before writing
		// back through contentWhere.
		ContentValues values = bookmark.toContentValues();
		values.put("max", book.getMax());
		values.put("chapterID", book.getChapterID());
		values.put("position", book.getPosition());
		bookmark.setSoftDelete(0);
		updateBookmarks(values, contentWhere(bookmark));
		// 更新最近阅读
		List<ShelfBook> recentReads = findRecentReads(book.getUserID());
		int size = 0;
		boolean isExist = false;
		if (recentReads != null) {
			size = recentReads.size();
			for (ShelfBook recentRead : recentReads) {
				if (recentRead.getContentID().equals(book.getContentID())) {
					isExist = true;
					break;
				}
			}
		}
		if (size == 4) {
			if (isExist) {
				updateRecentReadTime(book.getUserID(), book.getContentID(), System.currentTimeMillis());
			} else {
				ShelfBook firstBook = recentReads.get(3);
				updateRecentRead(firstBook.getUserID(), firstBook.getContentID(), 0);
				updateRecentRead(book.getUserID(), book.getContentID(), 1);
			}
		} else {
			updateRecentRead(book.getUserID(), book.getContentID(), 1);
		}
	}

	/**
	 * 根据关键字匹配书名或作者，查询未删除的本地书籍
	 * 
	 * @param keywords
	 * @return 关键字为空时返回null
	 */
	public List<ShelfBook> searchBookmarks(String keywords) {
		// An empty keyword returns null rather than an empty list.
		if (TextUtils.isEmpty(keywords)) {
			return null;
		}
		List<ShelfBook> list = new ArrayList<ShelfBook>();
		// 转义单引号，避免破坏SQL语句
		String escaped = keywords.replace("'", "''");
		StringBuffer where = new StringBuffer();
		where.append("contentName").append(" like '").append("%").append(escaped).append("%'").append(" OR ").append("author").append(" like '")
				.append("%").append(escaped).append("%'");

		Cursor cursor = queryCursor(where.toString(), null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					ShelfBook value = new ShelfBook();
					value.loadFromCursor(cursor);
					// Soft-deleted rows are dropped here in Java rather than in the SQL.
					if (1 != value.getSoftDelete()) {
						list.add(value);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;

	}

	/**
	 * Shelf rows set to status -1 by markAsDeleted, softDeleteBookmark or updateGroup.
	 */
	public List<ShelfBook> findPendingByUser(String userId) {
		List<ShelfBook> list = findBookmarks(null, "status", -1, "bookmarkType",
				0, "userID", userId);
		return list;
	}

	/**
	 * 查找用户下该书未删除的记录，并清理多余的重复记录
	 * 
	 * @param contentId
	 * @param userId
	 * @return
	 */
	public ShelfBook findFirstByContent(String contentId, String userId) {
		// No ORDER BY is passed, so the row that survives the cleanup is whichever one SQLite
		// returns first.
		List<ShelfBook> list = findBookmarks(null, "contentID", contentId, "bookmarkType", 0, "userID", userId,
				"softDelete", 0);
		if (list != null && list.size() > 0) {
			// 当有返回数据时才清理其他多余书签
			if (list.size() > 1) {
				for (int i = 1; i < list.size(); i++) {
					deleteBookmarks("id=" + list.get(i).id);
				}
			}
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 本地是否有该书的未删除记录
	 * 
	 * @return 有本地的书籍返回true,没有则为false
	 */
	public boolean hasContentBookmark(String contentId) {
		// Checks live shelf rows of this content for any user, since no userID condition is added.
		List<ShelfBook> list = findBookmarks(null, "bookmarkType", 0, "contentID", contentId, "softDelete",
				0);
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}

}
