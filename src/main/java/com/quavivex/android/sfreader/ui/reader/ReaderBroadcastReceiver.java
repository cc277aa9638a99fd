/*
 * Finishes the reader activity whatever intent arrives, and skips the call when the activity is
 * already finishing.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播 "BaseReaderActivity"：关闭正在阅读的界面
 */
class ReaderBroadcastReceiver extends BroadcastReceiver {

	private final BaseReaderActivity activity;

	ReaderBroadcastReceiver(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
}
