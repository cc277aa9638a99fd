/*
 * Sets the stream magazine footer's battery icon from each battery broadcast, reusing the same 0
 * to 10 level mapping as the book reader.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 流式杂志页脚的电池图标跟随电量
 */
class BatteryStatusReceiver extends BroadcastReceiver {

	private final StreamMagazineReaderActivity activity;

	BatteryStatusReceiver(StreamMagazineReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.batteryStatusIV != null) {
			// The magazine's icon array also needs at least 11 entries.
			activity.batteryStatusIV.setImageResource(StreamMagazineReaderActivity.batteryStatusResIds[BatteryReceiver.level(intent)]);
		}
	}
}
