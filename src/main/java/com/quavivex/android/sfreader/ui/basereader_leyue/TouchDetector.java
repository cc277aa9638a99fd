/*
 * Tracks one gesture from down to up. A press that starts inside the menu area and moves no more
 * than SLOP pixels on either axis opens the menu when released. Any other touch is reported as
 * unhandled, so page turning receives it.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.view.MotionEvent;

/**
 * 阅读页上的点击：点在屏幕中间打开菜单，其他的触摸交给翻页
 */
class TouchDetector {

	private static final float SLOP = 20;

	private final TouchCallback callback;
	private float downX;
	private float downY;
	private boolean tracking;

	TouchDetector(TouchCallback callback) {
		this.callback = callback;
	}

	/**
	 * @return 是否已处理 (是中间的点击)
	 */
	boolean onTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			tracking = callback.isMenuArea(downX, downY);
			return tracking;
		case MotionEvent.ACTION_MOVE:
			// Example: down at (100,200) and a move to (125,200) gives dx 25 > 20, so tracking
			// ends and the release will not open the menu.
			if (tracking && (Math.abs(event.getX() - downX) > SLOP || Math.abs(event.getY() - downY) > SLOP)) {
				tracking = false;
			}
			return tracking;
		case MotionEvent.ACTION_UP:
			if (tracking) {
				tracking = false;
				callback.onMenuClick();
				return true;
			}
			return false;
		default:
			return tracking;
		}
	}
}
