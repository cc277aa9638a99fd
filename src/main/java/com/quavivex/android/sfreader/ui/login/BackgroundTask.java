/*
 * Runs a Callback's work on an AsyncTask worker thread and delivers its result on the main thread,
 * dropping the result if the activity is finishing by then. The task ignores its Integer
 * parameters.
 */
package com.quavivex.android.sfreader.ui.login;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * 在后台执行 Callback 的工作，结果在主线程交回；界面已关闭时不再交回
 */
class BackgroundTask extends AsyncTask<Integer, Void, Object> {

	/** 后台的工作与结果的处理 */
	interface Callback {
		Object doInBackground();

		void onPostExecute(Object result);
	}

	private final Activity activity;
	private final Callback callback;

	BackgroundTask(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Integer... params) {
		return callback.doInBackground();
	}

	@Override
	protected void onPostExecute(Object result) {
		// The check happens at delivery, not at start, because the screen may close while the work
		// runs.
		if (!activity.isFinishing()) {
			callback.onPostExecute(result);
		}
	}
}
