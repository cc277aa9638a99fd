/*
 * Detects a long press only on release. ACTION_DOWN stores the time and position. ACTION_UP counts
 * as a long press when the finger moved less than 20 pixels on each axis and was held at least 500
 * ms. Only then is the callback asked, and its answer is returned.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.view.MotionEvent;

/**
 * 长按：按住半秒以上且没有移动
 */
class TouchHandler {

	private static final long LONG_PRESS_MS = 500;
	private static final float SLOP = 20;

	private final TouchCallback callback;
	private long downTime;
	private float downX;
	private float downY;

	TouchHandler(BaseReaderActivity activity, TouchCallback callback) {
		this.callback = callback;
	}

	/**
	 * @return 是否是长按 (已处理)
	 */
	boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downTime = event.getEventTime();
			downX = event.getX();
			downY = event.getY();
			return false;
		case MotionEvent.ACTION_UP:
			boolean still = Math.abs(event.getX() - downX) < SLOP && Math.abs(event.getY() - downY) < SLOP;
			// A down at (100,100) at 0 ms and an up at (110,95) at 600 ms calls the callback. An
			// up at 400 ms, or at (125,100), returns false without calling it.
			return still && event.getEventTime() - downTime >= LONG_PRESS_MS && callback.onLongPress();
		default:
			return false;
		}
	}
}
