/*
 * Runs reader background tasks one at a time on a single worker thread; once shut down, it drops
 * new tasks without any error.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 阅读界面的后台任务 (打开书、读取章节) 依次执行；界面关闭时停止
 */
class SyncThreadPool {

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	void execute(Runnable task) {
		if (!executor.isShutdown()) {
			executor.execute(task);
		}
	}

	void shutdown() {
		// shutdownNow interrupts the running task and discards any tasks still queued.
		executor.shutdownNow();
	}
}
