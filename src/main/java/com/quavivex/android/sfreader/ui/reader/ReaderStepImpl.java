/*
 * Reports the step done by posting onStepDone to the main looper, so it runs only after the
 * current main-thread work, such as onCreate, has returned. The task argument is not used.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.os.Handler;
import android.os.Looper;

/**
 * 等阅读界面建好 (onCreate 返回之后) 这一步才完成
 */
class ReaderStepImpl implements ReaderStep {

	/** @param task 这一步完成后开始的打开书的工作 */
	ReaderStepImpl(InitAsyncTask task) {
	}

	@Override
	public void setListener(final ReaderStepListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStepDone();
			}
		});
	}
}
