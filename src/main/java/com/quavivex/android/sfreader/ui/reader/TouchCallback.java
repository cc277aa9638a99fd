/*
 * Passes a long press on to the activity. The returned value says whether the activity consumed
 * it.
 */
package com.quavivex.android.sfreader.ui.reader;

/**
 * 长按交给阅读界面
 */
class TouchCallback {

	private final BaseReaderActivity activity;

	TouchCallback(BaseReaderActivity activity) {
		this.activity = activity;
	}

	boolean onLongPress() {
		return activity.onLongPress();
	}
}
