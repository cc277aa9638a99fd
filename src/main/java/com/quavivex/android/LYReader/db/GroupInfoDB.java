/*
 * Keeps bookmark groups in one local SQLite table, reached through a lazily made singleton that
 * holds a single open helper. Reads turn each row into a BookGroup with readFromCursor, ordered by
 * row id. Writes go straight to the writable database and return the insert's row id or the count
 * of rows deleted.
 */
package com.quavivex.android.LYReader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.model.BookGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签分组数据库操作类: the bookmark groups in table mark_group of quavivex.db.
 */
public class GroupInfoDB {

	private static final String TABLE = "mark_group";

	/** 不属于任何分组 (ShelfBook's groupId default) */
	private static final int NO_GROUP = -1;

	private static GroupInfoDB mInstance;

	private DBQuavivexOpenHelper mHelper;

	/**
	 * Synchronized so two threads can't each build an instance with its own helper;
	 * App.getInstance() must already be set.
	 */
	public static synchronized GroupInfoDB getInstance() {
		if (mInstance == null) {
			mInstance = new GroupInfoDB(App.getInstance());
		}
		return mInstance;
	}

	private GroupInfoDB(Context context) {
		// The application context keeps the singleton from holding on to an activity.
		mHelper = new DBQuavivexOpenHelper(new DatabaseContext(context.getApplicationContext()));
	}

	/**
	 * 该用户的所有分组
	 */
	public List<BookGroup> queryGroups(String userId) {
		List<BookGroup> groups = new ArrayList<BookGroup>();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE, null, BookGroup.userIdColumn + "=?", new String[] { String.valueOf(userId) },
				null, null, "id");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				BookGroup group = new BookGroup();
				group.readFromCursor(cursor);
				groups.add(group);
			}
			cursor.close();
		}
		return groups;
	}

	/**
	 * 将本地分组的 groupId 改为服务端的 groupId
	 */
	public void updateGroupId(String userId, int newGroupId, int oldGroupId) {
		ContentValues values = new ContentValues();
		values.put("groupId", newGroupId);
		// Matching the user as well leaves another user's group with the same old id untouched.
		mHelper.getWritableDatabase().update(TABLE, values, "groupId=? AND " + BookGroup.userIdColumn + "=?",
				new String[] { String.valueOf(oldGroupId), String.valueOf(userId) });
	}

	public long insertGroup(BookGroup group) {
		return mHelper.getWritableDatabase().insert(TABLE, null, group.toContentValues());
	}

	public int deleteGroup(int groupId) {
		// Only groupId is matched, so rows with this id are removed for every user.
		return mHelper.getWritableDatabase().delete(TABLE, "groupId=?", new String[] { String.valueOf(groupId) });
	}

	/**
	 * 清除全部分组
	 */
	public int clearGroups() {
		// With no where clause, every group of every user is removed.
		return mHelper.getWritableDatabase().delete(TABLE, null, null);
	}

	/**
	 * The groupId of the stored group marked default (isDefault 1), or -1 (no group) when there
	 * is none.
	 */
	public int getDefaultGroupId() {
		int groupId = NO_GROUP;
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// Ordering by id with limit 1 picks the oldest of several defaults: rows with id 3 and 7
		// both default give the groupId of row 3.
		Cursor cursor = db.query(TABLE, new String[] { "groupId" }, "isDefault=1", null, null, null, "id", "1");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				groupId = cursor.getInt(0);
			}
			cursor.close();
		}
		return groupId;
	}
}
