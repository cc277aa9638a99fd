/*
 * Maps each battery broadcast to a level from 0 to 10 and sets the matching icon in the book
 * reader's footer when the icon view exists.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 页脚的电池图标跟随电量 (每 10% 一档)
 */
class BatteryReceiver extends BroadcastReceiver {

	private final BookReaderActivity activity;

	BatteryReceiver(BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.batteryStatusIV != null) {
			// batteryStatusResIds must hold at least 11 entries to cover indexes 0 to 10.
			activity.batteryStatusIV.setImageResource(BookReaderActivity.batteryStatusResIds[level(intent)]);
		}
	}

	/** 电量档位 0..10 */
	static int level(Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Example: level 57 of scale 100 gives 570 / 100 = 5. A zero scale gives 0, and the clamp
		// keeps out-of-range values between 0 and 10.
		int step = scale > 0 ? level * 10 / scale : 0;
		return Math.max(0, Math.min(10, step));
	}
}
