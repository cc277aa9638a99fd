/*
 * Startup step that runs on the worker thread after the format plugin is open. It loads the table
 * of contents into the catalog, looks up the saved reading progress, and hands the chapter and
 * position to the subclass's openChapter.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.content.Context;

import com.quavivex.android.sfreader.dao.BookmarkDao;
import com.quavivex.android.sfreader.entity.Bookmark;
import com.quavivex.format.exception.FormatException;
import com.quavivex.lereader.core.util.Logger;

/**
 * 格式插件打开后 (在后台线程) 填入目录，再从上次的阅读进度 (没有时从第一章) 开始显示
 */
abstract class InitRunnable implements Runnable {

	protected final BaseReaderActivity activity;
	protected final Context context;

	InitRunnable(BaseReaderActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			String[] labels = activity.mFormatPlugin.getTocItemNavLabels();
			activity.setCatalog(labels);
			// chapterMax is the last valid index, so 12 labels give 11.
			activity.chapterMax = labels.length - 1;
		} catch (FormatException e) {
			Logger.error("InitRunnable", e);
			// On a format error the error is logged and shown, and no chapter is opened.
			activity.showErrorTip(e);
			return;
		}
		// Without a saved system bookmark, reading starts at chapter 0, position 1.
		Bookmark progress = BookmarkDao.getSystemBookmark(context, activity.mBook.contentId);
		int chapter = 0;
		int position = 1;
		if (progress != null) {
			// The stored chapter id is mapped back to an index in the current catalog.
			chapter = activity.chapterIdToChapterIndex(progress.chapterId);
			position = progress.position;
		}
		openChapter(chapter, position);
	}

	/** 显示第 chapter 章，从章内的 position 开始 */
	protected abstract void openChapter(int chapter, int position);
}
