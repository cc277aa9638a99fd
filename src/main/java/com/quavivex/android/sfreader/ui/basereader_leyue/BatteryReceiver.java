/*
 * Turns each battery broadcast into a 0–100 figure for the page footer, stores it in the view's
 * progress field and redraws.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 页脚的电量跟随电池
 */
class BatteryReceiver extends BroadcastReceiver {

	private final BaseReadView view;

	BatteryReceiver(BaseReadView view) {
		this.view = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// e.g. level 45 of scale 50 gives 90; a zero or negative scale shows 100 instead of
		// dividing by zero.
		view.progress = scale > 0 ? level * 100 / scale : 100;
		view.invalidate();
	}
}
