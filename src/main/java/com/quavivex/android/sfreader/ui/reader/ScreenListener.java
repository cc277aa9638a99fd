/*
 * Stops auto-reading when any broadcast arrives, by clearing isAutoStart and applying the change
 * with setAnimSettingChange. Nothing happens when auto-reading is already off.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 关屏时停止自动阅读
 */
class ScreenListener extends BroadcastReceiver {

	private final BaseReaderActivity activity;

	ScreenListener(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.isAutoStart) {
			activity.isAutoStart = false;
			activity.setAnimSettingChange();
		}
	}
}
