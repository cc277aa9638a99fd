/*
 * Keeps the book and chapter being read, and loads or deletes that book's digests through the
 * bookmark store. Each digest operation needs context to be set first. Until then, loading returns
 * a new empty list and deleting does nothing.
 */
package com.quavivex.android.sfreader.widgets.text;

import android.content.Context;

import com.quavivex.android.sfreader.dao.BookmarkDao;
import com.quavivex.android.sfreader.entity.Bookmark;

import java.util.ArrayList;

/**
 * 阅读中的文字选择：正在读的书与章节，以及这本书的书摘
 */
public abstract class TextSelectBase {

	protected String contentId;
	protected int chapterIndex;
	protected String bookName;
	protected String chapterName;
	protected String bookPath;
	protected String author;
	protected Context context;

	/** 正在读的书与章节 */
	public void setBookInfo(String contentId, int chapterIndex, String bookName, String chapterName, String bookPath, String author) {
		this.contentId = contentId;
		this.chapterIndex = chapterIndex;
		this.bookName = bookName;
		this.chapterName = chapterName;
		this.bookPath = bookPath;
		this.author = author;
	}

	/** 这本书的书摘 */
	public ArrayList<Bookmark> getBookDigests() {
		// The digests are keyed by contentId, so without it there is nothing to load.
		if (context == null || contentId == null) {
			return new ArrayList<Bookmark>();
		}
		return BookmarkDao.getBookDigests(context, contentId);
	}

	public void removeBookDigests(ArrayList<Bookmark> digests) {
		if (context != null) {
			BookmarkDao.deleteBookmarks(context, digests);
		}
	}
}
