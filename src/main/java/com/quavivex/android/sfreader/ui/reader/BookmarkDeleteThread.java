/*
 * Sends a list of removed bookmarks to the server in one call on its own thread.
 */
package com.quavivex.android.sfreader.ui.reader;

import com.quavivex.android.sfreader.entity.Bookmark;
import com.quavivex.android.sfreader.net.NetManager;
import com.quavivex.android.sfreader.net.exception.NetworkException;
import com.quavivex.android.sfreader.net.exception.ServerException;
import com.quavivex.lereader.core.util.Logger;

import java.util.ArrayList;

/**
 * 在服务端删除用户删掉的书签 (本地已删除；失败只记日志)
 */
class BookmarkDeleteThread extends Thread {

	private final BaseReaderActivity activity;
	private final ArrayList<Bookmark> bookmarks;

	BookmarkDeleteThread(BaseReaderActivity activity, ArrayList<Bookmark> bookmarks) {
		super("BookmarkDeleteThread");
		this.activity = activity;
		// Copied so changes to the caller's list after construction do not alter what is sent.
		this.bookmarks = new ArrayList<Bookmark>(bookmarks);
	}

	@Override
	public void run() {
		try {
			// Server and network failures are only logged; no retry is made and the caller is not
			// told.
			NetManager.getInstance(activity).deleteBookmarks(bookmarks);
		} catch (ServerException e) {
			Logger.error("BookmarkDeleteThread", e);
		} catch (NetworkException e) {
			Logger.error("BookmarkDeleteThread", e);
		}
	}
}
