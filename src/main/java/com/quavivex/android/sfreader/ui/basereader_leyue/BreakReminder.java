/*
 * Runnable that shows the rest-reminder toast when it fires, but skips it once the activity is
 * finishing so no toast lands on a closing screen.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.sfreader.R;

/**
 * 休息提醒 (回到阅读界面时重新计时)
 */
class BreakReminder implements Runnable {

	private final BaseReaderActivityLeyue activity;

	BreakReminder(BaseReaderActivityLeyue activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			ToastHelper.showShortToastRes(activity, R.string.reader_rest_remind);
		}
	}
}
