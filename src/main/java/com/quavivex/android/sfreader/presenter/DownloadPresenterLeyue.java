package com.quavivex.android.sfreader.presenter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.quavivex.android.app.BaseApplication;
import com.quavivex.android.download.DownloadTable;
import com.quavivex.android.sfreader.entity.DownloadInfo;

/**
 * 下载表 (书架上的书) 的读写
 */
public final class DownloadPresenterLeyue {

	private DownloadPresenterLeyue() {
	}

	/**
	 * 书架上还没有这本书 (同一书籍id) 时加入
	 * @return 是否加入了
	 */
	public static boolean insertDownloadIfAbsent(DownloadInfo info) {
		ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
		Cursor cursor = resolver.query(DownloadTable.CONTENT_URI, new String[] { DownloadTable.ID },
				DownloadTable.BOOK_ID + "=?", new String[] { info.bookId }, null);
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					return false;
				}
			} finally {
				cursor.close();
			}
		}
		ContentValues values = new ContentValues();
		values.put(DownloadTable.BOOK_ID, info.bookId);
		values.put(DownloadTable.STATE, info.downloadState);
		values.put(DownloadTable.TIMESTAMP, info.createTime);
		values.put(DownloadTable.BOOK_NAME, info.bookName);
		values.put(DownloadTable.AUTHOR_NAME, info.authorName);
		values.put(DownloadTable.DOWNLOAD_TYPE, info.downloadType);
		values.put(DownloadTable.SAVE_PATH, info.savePath);
		values.put(DownloadTable.PRICE, info.price);
		values.put(DownloadTable.LEYUE_PRICE, info.leyuePrice);
		values.put(DownloadTable.IS_VIP, info.isVip ? 1 : 0);
		values.put(DownloadTable.LOGO_URL, info.logoUrl);
		values.put(DownloadTable.TOTAL_SIZE, info.totalSize);
		values.put(DownloadTable.CURRENT_SIZE, info.currentSize);
		values.put(DownloadTable.READING_HISTORY_ID, info.readingHistoryId);
		values.put(DownloadTable.READING_POSITION, info.readingPosition);
		values.put(DownloadTable.DOWNLOAD_ID, info.downloadId);
		values.put(DownloadTable.CATEGORY, info.category);
		resolver.insert(DownloadTable.CONTENT_URI, values);
		return true;
	}

	/** 游标当前行的下载信息 */
	public static DownloadInfo fromCursor(Cursor cursor) {
		DownloadInfo info = new DownloadInfo();
		info.id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadTable.ID));
		info.bookId = cursor.getString(cursor.getColumnIndexOrThrow(DownloadTable.BOOK_ID));
		info.downloadState = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadTable.STATE));
		info.createTime = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadTable.TIMESTAMP));
		info.bookName = cursor.getString(cursor.getColumnIndexOrThrow(DownloadTable.BOOK_NAME));
		info.authorName = cursor.getString(cursor.getColumnIndexOrThrow(DownloadTable.AUTHOR_NAME));
		info.downloadType = cursor.getString(cursor.getColumnIndexOrThrow(DownloadTable.DOWNLOAD_TYPE));
		info.savePath = cursor.getString(cursor.getColumnIndexOrThrow(DownloadTable.SAVE_PATH));
		info.price = cursor.getString(cursor.getColumnIndexOrThrow(DownloadTable.PRICE));
		info.leyuePrice = cursor.getString(cursor.getColumnIndexOrThrow(DownloadTable.LEYUE_PRICE));
		info.isVip = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadTable.IS_VIP)) != 0;
		info.logoUrl = cursor.getString(cursor.getColumnIndexOrThrow(DownloadTable.LOGO_URL));
		info.totalSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadTable.TOTAL_SIZE));
		info.currentSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadTable.CURRENT_SIZE));
		info.readingHistoryId = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadTable.READING_HISTORY_ID));
		info.readingPosition = cursor.getString(cursor.getColumnIndexOrThrow(DownloadTable.READING_POSITION));
		info.downloadId = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadTable.DOWNLOAD_ID));
		info.category = cursor.getString(cursor.getColumnIndexOrThrow(DownloadTable.CATEGORY));
		return info;
	}
}
