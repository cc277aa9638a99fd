/*
 * Builds the reader intent for a book and bookmark on a background thread, then starts the reader
 * on the main thread. If no intent can be built, nothing opens.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.quavivex.android.sfreader.entity.Book;
import com.quavivex.android.sfreader.entity.Bookmark;

/**
 * 在后台读出书的信息 (选出阅读器)，再回到主线程打开阅读界面；选不出时不打开
 */
class OpenReaderTask implements Runnable {

	private final Context context;
	private final Book book;
	private final Bookmark bookmark;
	private final int requestCode;
	private final boolean isOutSideAutoBuy;

	OpenReaderTask(Context context, Book book, Bookmark bookmark, int requestCode, boolean isOutSideAutoBuy) {
		this.context = context;
		this.book = book;
		this.bookmark = bookmark;
		this.requestCode = requestCode;
		this.isOutSideAutoBuy = isOutSideAutoBuy;
	}

	@Override
	public void run() {
		final Intent intent = BaseReaderActivity.getReaderIntent(context, book, bookmark);
		if (intent == null) {
			return;
		}
		if (isOutSideAutoBuy) {
			// The auto-buy extra is added only when requested.
			intent.putExtra(BaseReaderActivity.EXTRA_OUT_SIDE_AUTO_BUY, true);
		}
		// Starting the activity is posted to the main looper, because run is meant to execute off
		// the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// A request code of 0 or less starts the reader without a result. A positive code
				// requires context to be an Activity, or the cast throws.
				if (requestCode <= 0) {
					context.startActivity(intent);
				} else {
					((Activity) context).startActivityForResult(intent, requestCode);
				}
			}
		});
	}
}
