/*
 * Opens the book on mSyncThreadPool. It shows the loading view, opens the file through
 * FormatPlugin with the activity's secretKey, then loads the saved progress bookmark or builds a
 * new one. The results go to the activity on the UI thread, which then opens the saved chapter
 * through loadCatalog. If opening fails, a retry view appears; its listener runs this task again
 * while mPlugin is still null.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import com.quavivex.lereader.core.format.FormatPlugin;
import com.quavivex.format.exception.FormatException;
import com.quavivex.lereader.core.util.Logger;

/**
 * 打开书：读出目录与上次的阅读进度 (没有时从第一章开始)，然后打开那一章；打不开时显示重试
 */
class InitTask implements Runnable {

	private final BaseReaderActivityLeyue activity;

	InitTask(BaseReaderActivityLeyue activity) {
		this.activity = activity;
	}

	void start() {
		activity.mSyncThreadPool.execute(this);
	}

	@Override
	public void run() {
		// posted from this thread, so it runs once onCreate has made the loading view
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.onShowLoadingView();
			}
		});
		final FormatPlugin plugin;
		try {
			plugin = FormatPlugin.open(activity.mBook.getFilePath(), activity.secretKey);
		} catch (FormatException e) {
			Logger.error("InitTask", e);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.onShowRetryView(new LoadRetryListener(activity));
				}
			});
			return;
		}
		BookMark progress = activity.bookMarkHandle.getUserSysBookMark(activity.mBook.getBookId());
		// A book with no saved progress gets a fresh bookmark, filled from the plugin's content
		// info and tagged with the book id.
		final BookMark bookMark = progress != null ? progress : new BookMark();
		if (progress == null) {
			activity.initBookMark(bookMark, plugin.getContentInfo());
			bookMark.setContentID(activity.mBook.getBookId());
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Assigned together on the UI thread, so code there never sees isInit true without
				// the plugin and the bookmark.
				activity.mPlugin = plugin;
				activity.bookMark = bookMark;
				activity.isInit = true;
				int index = bookMark.getChapterID() == null ? 0 : activity.loadCatalogID(bookMark.getChapterID());
				// A saved chapter past the end of the catalog falls back to the first one; e.g.
				// index 12 in a 10-chapter catalog becomes 0.
				if (index >= plugin.getCatalog().size()) {
					index = 0;
				}
				activity.mCurrentCatalogIndex = -1;
				activity.mRequestCatalogIndex = -1;
				activity.loadCatalog(index, bookMark.getPosition(), true);
			}
		});
	}
}
