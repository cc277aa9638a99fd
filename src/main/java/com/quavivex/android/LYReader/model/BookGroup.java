/*
 * Models a bookshelf group that moves two ways: readFromCursor fills the fields from a database
 * row, and toContentValues turns them back into values for an insert or update, while the @Expose
 * fields also serve Gson. Field and column names differ for two fields: unNameNumber maps to the
 * column number and defaultType to isDefault. id is read from the row, but toContentValues never
 * writes it back, so that column is left to the table or the caller.
 */
package com.quavivex.android.LYReader.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BookGroup implements Serializable {
	private static final long serialVersionUID = -5434413537003965257L;
	@Expose
	public int groupId;
	@Expose
	public String groupName;
	@Expose
	public int unNameNumber;
	@Expose
	public int defaultType;
	@Expose
	public String createTime;
	@Expose
	public double shelfPosition;
	@Expose
	public String userID;
	@Expose
	public int id;

	/**
	 * Same column name that readFromCursor and toContentValues spell out as a literal for userID.
	 */
	public static final String userIdColumn = "userid";

	public BookGroup() {
	}

	public BookGroup(int groupId) {
		this.groupId = groupId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getUnNameNumber() {
		return unNameNumber;
	}

	public void setUnNameNumber(int unNameNumber) {
		this.unNameNumber = unNameNumber;
	}

	public int getDefaultType() {
		return defaultType;
	}

	public void setDefaultType(int defaultType) {
		this.defaultType = defaultType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public double getShelfPosition() {
		return shelfPosition;
	}

	public void setShelfPosition(double shelfPosition) {
		this.shelfPosition = shelfPosition;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userid) {
		this.userID = userid;
	}
	
	/**
	 * Expects the cursor to be on a row already. Every named column must be in its projection,
	 * since getColumnIndex gives -1 for a missing one.
	 */
	public void readFromCursor(Cursor cursor) {
		id = cursor.getInt(cursor.getColumnIndex("id"));
		groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
		groupName = cursor.getString(cursor.getColumnIndex("groupName"));
		unNameNumber = cursor.getInt(cursor.getColumnIndex("number"));
		defaultType = cursor.getInt(cursor.getColumnIndex("isDefault"));
		createTime = cursor.getString(cursor.getColumnIndex("createTime"));
		shelfPosition = cursor.getDouble(cursor.getColumnIndex("shelfPosition"));
		userID = cursor.getString(cursor.getColumnIndex("userid"));

	}

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("groupId", groupId);
		// Null or empty strings are left out, so an update keeps the stored value and an insert
		// gets the column default. The numbers are always put, zero included.
		if (!TextUtils.isEmpty(groupName)) {
			cv.put("groupName", groupName);
		}
		cv.put("number", unNameNumber);
		cv.put("isDefault", defaultType);
		if (!TextUtils.isEmpty(createTime)) {
			cv.put("createTime", createTime);
		}
		cv.put("shelfPosition", shelfPosition);
		if (!TextUtils.isEmpty(userID)) {
			cv.put("userid", userID);
		}
		return cv;
	}
}
