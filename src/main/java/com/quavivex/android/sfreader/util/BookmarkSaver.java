/*
 * Saves a book's bookmarks and reading position when reading ends.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;

import com.quavivex.android.sfreader.dao.BookmarkDao;
import com.quavivex.android.sfreader.entity.Bookmark;

import java.util.ArrayList;

/**
 * 阅读结束时保存书签与阅读进度
 */
public final class BookmarkSaver {

	private BookmarkSaver() {
	}

	/** 这本书的用户书签：还没保存的加入 */
	public static void saveUserBookmarks(Context context, String contentId, ArrayList<Bookmark> bookmarks) {
		for (Bookmark bookmark : bookmarks) {
			// Only bookmarks without a database id (id <= 0) that belong to this book and are not
			// already stored are added. contentId must not be null, since equals is called on it.
			if (bookmark.id <= 0 && contentId.equals(bookmark.contentId) && !BookmarkDao.isExist(context, bookmark)) {
				BookmarkDao.addBookmark(context, bookmark);
			}
		}
	}

	/** 阅读进度；为 null 时不保存 */
	public static void saveSystemBookmark(Context context, Bookmark bookmark) {
		if (bookmark != null) {
			BookmarkDao.saveSystemBookmark(context, bookmark);
		}
	}
}
