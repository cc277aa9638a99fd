/*
 * Runs on the main looper, so the shelf reload it triggers starts from the main thread; any what
 * other than 1 is dropped.
 */
package com.quavivex.android.sfreader.model.bookShelf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 下载状态变化 (what 1) 后重新加载书架；下载进度 (what 0) 书架上不显示
 */
class ShelfMessageHandler extends Handler {

	private final BookShelfViewModel viewModel;

	ShelfMessageHandler(BookShelfViewModel viewModel) {
		super(Looper.getMainLooper());
		this.viewModel = viewModel;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			viewModel.mBookShelfModel.start();
		}
	}
}
