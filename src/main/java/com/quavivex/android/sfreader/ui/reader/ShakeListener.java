/*
 * Turns to the next page by posting repeatToNextPage to the activity's UI thread, so this runnable
 * can be run from any thread.
 */
package com.quavivex.android.sfreader.ui.reader;

/**
 * 摇一摇翻到下一页
 */
class ShakeListener implements Runnable {

	private final BaseReaderActivity activity;

	ShakeListener(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.repeatToNextPage();
			}
		});
	}
}
