/*
 * Handles touches during vertical auto-reading: every event is consumed, and only a finger lift
 * opens the auto-read settings.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.view.MotionEvent;

/**
 * 上下自动阅读时的触摸：点一下暂停并打开自动阅读设置
 */
class AutoAnimHandler {

	private final BaseReaderActivity activity;

	AutoAnimHandler(BaseReaderActivity activity) {
		this.activity = activity;
	}

	private boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.showAutoAnimSettingView();
		}
		// Returns true for every action so down and move events do not reach other handlers.
		return true;
	}

	/** 阅读界面把自动阅读中的触摸交给这里 */
	static boolean access$1600(AutoAnimHandler handler, MotionEvent event) {
		return handler.onTouchEvent(event);
	}
}
