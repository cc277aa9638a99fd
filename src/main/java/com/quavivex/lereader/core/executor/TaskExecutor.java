package com.quavivex.lereader.core.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs reader tasks (chapter loading and page layout) one after another on a background thread.
 */
public class TaskExecutor {

	private final ExecutorService executor;

	public TaskExecutor() {
		executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "reader-task");
				// The thread must not keep the process alive after the reader is gone.
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
