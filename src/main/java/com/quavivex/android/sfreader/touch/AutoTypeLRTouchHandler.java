package com.quavivex.android.sfreader.touch;

import android.view.MotionEvent;

/**
 * 左右自动翻页时的触摸：点一下停止自动翻页
 */
public class AutoTypeLRTouchHandler {

	/** 停止自动翻页 */
	public interface Callback {
		void onStop();
	}

	private final Callback callback;

	public AutoTypeLRTouchHandler(Callback callback) {
		this.callback = callback;
	}

	/** 处理全部触摸 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			callback.onStop();
		}
		return true;
	}
}
