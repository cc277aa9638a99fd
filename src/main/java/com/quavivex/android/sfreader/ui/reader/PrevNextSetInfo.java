/*
 * Holds the previous and next issues of a series as Book objects built from ContentInfo2, with
 * null where an issue does not exist. loadSet later switches one of them to a downloaded copy when
 * the download table has a matching row.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.database.Cursor;

import com.quavivex.android.download.DownloadTable;
import com.quavivex.android.sfreader.entity.Book;
import com.quavivex.android.sfreader.entity.ContentInfo2;

/**
 * 系列中的上一期、下一期 (没有时为 null)；没有网络时只能打开已下载的一期
 */
class PrevNextSetInfo {

	final Book prevSet;
	final Book nextSet;
	private final ContinuationReaderActivity activity;

	PrevNextSetInfo(ContinuationReaderActivity activity, ContentInfo2 prev, ContentInfo2 next) {
		this.activity = activity;
		prevSet = toBook(prev);
		nextSet = toBook(next);
	}

	/** 在线打开的一期 */
	private static Book toBook(ContentInfo2 info) {
		if (info == null) {
			return null;
		}
		// Copies the id, name, author, type, prices, fee text and download URL. sourceType is set
		// to 3 here, and loadSet replaces it with 1 once a saved file is found.
		Book book = new Book();
		book.sourceType = 3;
		book.contentId = info.contentId;
		book.bookName = info.contentName;
		book.author = info.author;
		book.contentType = info.contentType;
		book.price = info.price;
		book.chapterPrice = info.chapterPrice;
		book.feeDescription = info.feeDescription;
		book.downloadUrl = info.downloadUrl;
		return book;
	}

	/**
	 * 改为打开下载好的上一期或下一期
	 * @return 是否已下载
	 */
	boolean loadSet(boolean isPrev) {
		Book book = isPrev ? prevSet : nextSet;
		if (book == null) {
			return false;
		}
		// Queries the download table for the save path of a row with this contentId and state 3.
		Cursor cursor = activity.getContentResolver().query(DownloadTable.CONTENT_URI, new String[] { DownloadTable.SAVE_PATH },
				DownloadTable.BOOK_ID + "=? AND " + DownloadTable.STATE + "=3", new String[] { book.contentId }, null);
		if (cursor == null) {
			return false;
		}
		try {
			// With no matching row, the book is left unchanged and false is returned.
			if (!cursor.moveToFirst()) {
				return false;
			}
			// The Book held in prevSet or nextSet is changed in place, so later reads of that
			// field see the file path.
			book.filePath = cursor.getString(0);
			book.sourceType = 1;
			return true;
		} finally {
			// Closing in finally releases the cursor on every return path.
			cursor.close();
		}
	}
}
