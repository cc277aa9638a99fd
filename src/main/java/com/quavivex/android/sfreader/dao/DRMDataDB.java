/*
 * Stores content tickets as blobs in drm_data, one per content id and user. Every read, delete and
 * write matches on both the content id and the current LoginState user id, so a row saved under
 * another user is never read or changed. Methods use the inherited database field directly, so
 * open() must run first. saveTicket calls getTicket to choose between insert and update.
 */
package com.quavivex.android.sfreader.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.quavivex.android.sfreader.util.LoginState;

/**
 * 数据库操作类
 */
public final class DRMDataDB extends DBHandler {

	public DRMDataDB(Context context) {
		super(context);
	}

	public final byte[] getTicket(String contentId){
		byte[] bookticket = null;
		if (!TextUtils.isEmpty(contentId)) {
			// A null column list selects every column; only the first matching row is read.
			Cursor cursor = database.query("drm_data", null, buildSelection(), buildSelectionArgs(contentId), null, null, null);
			if (cursor != null) {
				boolean b = cursor.moveToFirst();
				if (b) {
					bookticket = cursor.getBlob(cursor.getColumnIndex("content_ticket"));
				}
				cursor.close();
			}
		}
		return bookticket;
	}

	public final void deleteTicket(String contentId){
		if (!TextUtils.isEmpty(contentId)) {
			database.delete("drm_data", buildSelection(), buildSelectionArgs(contentId));
		}
	}

	public final boolean saveTicket(String contentId, byte[] bookticket){
		boolean saveOk = true;
		if (!TextUtils.isEmpty(contentId)&&bookticket!=null) {
			ContentValues values = new ContentValues();
			// A missing row, or one whose stored ticket is null, leads to an insert that also
			// records the user id; otherwise only the ticket blob is replaced.
			if (getTicket(contentId) == null) {
				values.put("content_id", contentId);
				values.put("content_ticket", bookticket);
				values.put("user_id", LoginState.getUserId());
				long insert = database.insert("drm_data", null, values);
				// insert reports failure as -1, and update reports no matched row as 0; either
				// gives false.
				if (insert==-1) {
					saveOk = false;
				}
			} else {
				values.put("content_ticket", bookticket);
				int update = database.update("drm_data", values, buildSelection(), buildSelectionArgs(contentId));
				if (update==0) {
					saveOk = false;
				}
			}
		} else {
			// An empty content id or a null ticket returns false without touching the database.
			saveOk = false;
		}
		return saveOk;
	}

	private static String buildSelection() {
		return "content_id = ? AND user_id = ?";
	}

	/** 与buildSelection()的占位符对应：内容ID、当前用户ID */
	private static String[] buildSelectionArgs(String contentId) {
		return new String[] { contentId, String.valueOf(LoginState.getUserId()) };
	}

}
