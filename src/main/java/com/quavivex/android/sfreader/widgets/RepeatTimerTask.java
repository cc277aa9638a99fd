/*
 * Runs a task repeatedly on the main thread, posting it again after each run with the current
 * delay until stop removes the pending post.
 */
package com.quavivex.android.sfreader.widgets;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程每隔一段时间执行一次，直到停止
 */
public class RepeatTimerTask {

	private final Runnable task;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long delay;
	private final Runnable repeat = new Runnable() {
		@Override
		public void run() {
			task.run();
			handler.postDelayed(this, delay);
		}
	};

	public RepeatTimerTask(Runnable task) {
		this.task = task;
	}

	/** 每隔 delay 毫秒执行一次 (第一次在 delay 之后) */
	public void start(long delay) {
		// Removes any pending run from an earlier schedule before posting the new one.
		stop();
		this.delay = delay;
		handler.postDelayed(repeat, delay);
	}

	public void stop() {
		handler.removeCallbacks(repeat);
	}
}
