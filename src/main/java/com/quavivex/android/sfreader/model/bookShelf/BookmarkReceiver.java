/*
 * Broadcast receiver that restarts the shelf model's load on any intent it receives, without
 * reading the intent's contents.
 */
package com.quavivex.android.sfreader.model.bookShelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 阅读进度更新后重新加载书架
 */
class BookmarkReceiver extends BroadcastReceiver {

	private final BookShelfViewModel viewModel;

	BookmarkReceiver(BookShelfViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		viewModel.mBookShelfModel.start();
	}
}
