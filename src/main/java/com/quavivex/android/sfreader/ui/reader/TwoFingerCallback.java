/*
 * Maps two-finger gestures to the activity: zoom in and out change the font size, and a brightness
 * delta adjusts the screen brightness.
 */
package com.quavivex.android.sfreader.ui.reader;

import com.quavivex.android.sfreader.touch.TwoFingerTouchHandler;

/**
 * 双指手势：字号与亮度
 */
class TwoFingerCallback implements TwoFingerTouchHandler.Callback {

	private final BaseReaderActivity activity;

	TwoFingerCallback(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onZoomIn() {
		activity.zoomInFontSize();
	}

	@Override
	public void onZoomOut() {
		activity.zoomOutFontSize();
	}

	@Override
	public void onBrightnessChange(int delta) {
		// Brightness stays within 0..100. At 95 with delta +10 it becomes 100, and at 3 with delta
		// -5 it becomes 0. The value is saved before it is applied, so the preference and the
		// screen agree.
		int brightness = Math.max(0, Math.min(100, activity.mPreferencesUtil.getScreenBrightness() + delta));
		activity.mPreferencesUtil.getEditor().putInt("screen_brightness", brightness).commit();
		activity.setScreenBrightess(brightness);
	}
}
