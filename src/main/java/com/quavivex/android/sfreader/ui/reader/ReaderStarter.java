/*
 * Starts the InitAsyncTask it was given. Each start calls execute, which starts a new init thread.
 */
package com.quavivex.android.sfreader.ui.reader;

/**
 * 开始打开书
 */
class ReaderStarter {

	private final InitAsyncTask task;

	ReaderStarter(InitAsyncTask task) {
		this.task = task;
	}

	void start() {
		task.execute();
	}
}
