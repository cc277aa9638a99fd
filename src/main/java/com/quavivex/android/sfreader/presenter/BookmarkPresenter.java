package com.quavivex.android.sfreader.presenter;

import android.os.Handler;
import android.os.Looper;

import com.quavivex.android.app.BaseApplication;
import com.quavivex.android.sfreader.dao.BookmarkDao;
import com.quavivex.android.sfreader.entity.Bookmark;

import java.util.ArrayList;

/**
 * 书签的同步：在后台重新读出当前用户这本书的书签，结果在主线程交回
 */
public final class BookmarkPresenter {

	/** 同步的结果 */
	public interface SyncCallback {
		void onSynced(ArrayList<Bookmark> bookmarks);
	}

	private BookmarkPresenter() {
	}

	public static void syncBookmarks(final String contentId, final SyncCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<Bookmark> bookmarks = BookmarkDao.getBookmarks(BaseApplication.getInstance(), contentId);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onSynced(bookmarks);
					}
				});
			}
		}, "BookmarkPresenter").start();
	}
}
