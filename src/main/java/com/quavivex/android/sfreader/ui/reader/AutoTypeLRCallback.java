/*
 * On stop, clears the reader's horizontal auto-turn flag and updates its auto-read status with
 * false and 0.
 */
package com.quavivex.android.sfreader.ui.reader;

import com.quavivex.android.sfreader.touch.AutoTypeLRTouchHandler;

/**
 * 停止左右自动翻页
 */
class AutoTypeLRCallback implements AutoTypeLRTouchHandler.Callback {

	private final BaseReaderActivity activity;

	AutoTypeLRCallback(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStop() {
		activity.isAutoTypeLRStart = false;
		activity.updateAutoReadLRStatus(false, 0);
	}
}
