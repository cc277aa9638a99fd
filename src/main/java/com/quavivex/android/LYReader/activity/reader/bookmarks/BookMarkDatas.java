/*
 * Holds one book's user bookmarks in memory and keeps them in step with BookMarkDB: each addition
 * is saved and each removal soft-deleted in the database as the list changes. loadBookMarks
 * replaces the list for a book and clearCache drops it. isPageMarked records the page range it
 * last checked, and deleteBookMark uses that range to remove every bookmark on that page, not just
 * an exact position match. Every public method locks on the shared instance.
 */
package com.quavivex.android.LYReader.activity.reader.bookmarks;

import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.db.BookMarkDB;
import com.quavivex.android.LYReader.model.ShelfBook;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 正在阅读的书的用户书签 (bookmarkType 1)，读自书签库并缓存在内存中；增删同时写库，
 * 由 SyncBookMarkModel 同步到服务器。
 */
public class BookMarkDatas {

	private static BookMarkDatas instance;

	private List<ShelfBook> bookMarks;

	/** 最近一次 isPageMarked 查询的页：章节、起止位置 */
	private int checkedChapter = -1;
	private int checkedFirst;
	private int checkedLast;

	private BookMarkDatas() {
	}

	public static synchronized BookMarkDatas getInstance() {
		if (instance == null) {
			instance = new BookMarkDatas();
		}
		return instance;
	}

	/**
	 * 读取某用户某本书的书签
	 */
	public synchronized void loadBookMarks(String userId, String bookId) {
		List<ShelfBook> list = BookMarkDB.getInstance(App.getInstance()).findBookmarksByContent(userId, bookId);
		// The database result is copied so later changes here do not touch the returned list; a
		// null result becomes an empty list.
		bookMarks = list != null ? new ArrayList<ShelfBook>(list) : new ArrayList<ShelfBook>();
	}

	/** 已读取的书签；未读取时为 null */
	public synchronized List<ShelfBook> getBookMarks() {
		return bookMarks;
	}

	/**
	 * 添加书签；同一章同一位置已有书签时不添加，返回 false
	 */
	public synchronized boolean addBookMark(ShelfBook bookMark) {
		if (bookMark == null) {
			return false;
		}
		// Adding before any load starts an empty list, so the mark is still saved.
		if (bookMarks == null) {
			bookMarks = new ArrayList<ShelfBook>();
		}
		for (ShelfBook b : bookMarks) {
			// Duplicates are judged by chapter and exact position only.
			if (b.getChapterID() == bookMark.getChapterID() && b.getPosition() == bookMark.getPosition()) {
				return false;
			}
		}
		// -1: not yet on the server.
		bookMark.setStatus(-1);
		BookMarkDB.getInstance(App.getInstance()).saveBookmark(bookMark);
		bookMarks.add(bookMark);
		return true;
	}

	/**
	 * 删除 bookMark 所在页的书签：同一章中位置相同的，以及位于最近一次 isPageMarked 查询的那一页内的。
	 * They are soft-deleted so that the next sync removes them from the server too.
	 * @return 是否删除了书签
	 */
	public synchronized boolean deleteBookMark(ShelfBook bookMark) {
		if (bookMark == null || bookMarks == null) {
			return false;
		}
		int chapter = bookMark.getChapterID();
		int first = bookMark.getPosition();
		int last = first;
		// If the last check was chapter 3, positions 100 to 180, a mark at 120 in chapter 3
		// deletes everything from 100 to 180; a mark outside that range deletes only exact
		// matches.
		if (chapter == checkedChapter && first >= checkedFirst && first <= checkedLast) {
			first = checkedFirst;
			last = checkedLast;
		}
		boolean deleted = false;
		Iterator<ShelfBook> iterator = bookMarks.iterator();
		while (iterator.hasNext()) {
			ShelfBook b = iterator.next();
			if (b.getChapterID() == chapter && b.getPosition() >= first && b.getPosition() <= last) {
				BookMarkDB.getInstance(App.getInstance()).softDeleteBookmark(b);
				// Removing through the iterator avoids ConcurrentModificationException during the
				// scan.
				iterator.remove();
				deleted = true;
			}
		}
		return deleted;
	}

	/**
	 * 某章 [firstIndex, lastIndex] 范围内是否有书签
	 */
	public synchronized boolean isPageMarked(int chapterIndex, int firstIndex, int lastIndex) {
		// The range is recorded even when no list is loaded, so a later delete can still widen to
		// it.
		checkedChapter = chapterIndex;
		checkedFirst = firstIndex;
		checkedLast = lastIndex;
		if (bookMarks == null) {
			return false;
		}
		for (ShelfBook b : bookMarks) {
			if (b.getChapterID() == chapterIndex && b.getPosition() >= firstIndex && b.getPosition() <= lastIndex) {
				return true;
			}
		}
		return false;
	}

	/** 退出阅读时清空 */
	public synchronized void clearCache() {
		bookMarks = null;
		// A chapter of -1 marks that no page has been checked since clearing.
		checkedChapter = -1;
	}
}
