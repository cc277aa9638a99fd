package com.quavivex.android.LYReader.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 摘抄: a passage marked in a chapter (count characters from position), with an optional note
 * (msg) and a highlight color. Stored in table book_digests (bookmark.BookDigestManager) and on
 * the server as a note (serverId = the server's noteId).
 *
 * status: -1 waiting to be synced, 1 synced, 0 deleted (hidden, removed once the server
 * confirms). syncStatus: 1 the last push succeeded, -1 it failed.
 */
public class BookDigest implements Serializable {
	private static final long serialVersionUID = -4619306419512230913L;

	/** 本地行 id, -1 for a digest not stored yet */
	private int id = -1;
	@Expose
	private String contentId;
	@Expose
	private int chapterId;
	@Expose
	private int position;
	@Expose
	private int count;
	/** 摘抄的文字 */
	@Expose
	private String content;
	/** 笔记 */
	@Expose
	private String msg;
	/** 背景色 */
	@Expose
	@SerializedName("color")
	public int mBGColor;
	@Expose
	private long date;
	@Expose
	@SerializedName("noteId")
	private String serverId;
	@Expose
	private String userId;
	private int status = -1;
	private int syncStatus;

	public BookDigest() {
	}

	/**
	 * A new digest of count characters from position in a chapter, marked now; not stored yet.
	 */
	public BookDigest(String userId, String contentId, int chapterId, int position, int count, String content,
			int color) {
		this.userId = userId;
		this.contentId = contentId;
		this.chapterId = chapterId;
		this.position = position;
		this.count = count;
		this.content = content;
		this.mBGColor = color;
		this.date = System.currentTimeMillis();
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getContentId() {
		return contentId;
	}

	public int getChapterId() {
		return chapterId;
	}

	public int getPosition() {
		return position;
	}

	public int getCount() {
		return count;
	}

	public String getContent() {
		return content;
	}

	public String getMsg() {
		return msg;
	}

	public int getBgColor() {
		return mBGColor;
	}

	public void setBgColor(int color) {
		this.mBGColor = color;
	}

	public long getDate() {
		return date;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(int syncStatus) {
		this.syncStatus = syncStatus;
	}

	/**
	 * The columns of table book_digests; the row id is left to the database.
	 */
	public ContentValues getValues() {
		ContentValues cv = new ContentValues();
		cv.put("content_id", contentId);
		cv.put("chapters_id", chapterId);
		cv.put("position", position);
		cv.put("count", count);
		cv.put("data0", content);
		cv.put("msg", msg);
		cv.put("corlor", mBGColor);
		cv.put("date", date);
		cv.put("status", status);
		cv.put("action", syncStatus);
		cv.put("note_id", serverId);
		cv.put("userid", userId);
		return cv;
	}

	/**
	 * Reads the row the cursor is on; the cursor must hold every column of book_digests.
	 */
	public void readFromCursor(Cursor cursor) {
		id = cursor.getInt(cursor.getColumnIndex("id"));
		contentId = cursor.getString(cursor.getColumnIndex("content_id"));
		chapterId = cursor.getInt(cursor.getColumnIndex("chapters_id"));
		position = cursor.getInt(cursor.getColumnIndex("position"));
		count = cursor.getInt(cursor.getColumnIndex("count"));
		content = cursor.getString(cursor.getColumnIndex("data0"));
		msg = cursor.getString(cursor.getColumnIndex("msg"));
		mBGColor = cursor.getInt(cursor.getColumnIndex("corlor"));
		date = cursor.getLong(cursor.getColumnIndex("date"));
		status = cursor.getInt(cursor.getColumnIndex("status"));
		syncStatus = cursor.getInt(cursor.getColumnIndex("action"));
		serverId = cursor.getString(cursor.getColumnIndex("note_id"));
		userId = cursor.getString(cursor.getColumnIndex("userid"));
	}
}
