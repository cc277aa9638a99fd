/*
 * Runs a task on a new thread named after the subclass, then calls onFinished on that same thread
 * unless cancel was called first.
 */
package com.quavivex.android.presenter;

/**
 * 在后台线程执行一项联网或读取工作；取消后不再报告结果
 */
public abstract class ConnectPresenter {

	private final Runnable task;
	/**
	 * Volatile, so a cancel made on another thread is seen by the worker. Cancelling does not stop
	 * the task; it only suppresses onFinished once the task returns.
	 */
	private volatile boolean cancelled;
	private Thread thread;

	protected ConnectPresenter(Runnable task) {
		this.task = task;
	}

	public void start() {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				task.run();
				if (!cancelled) {
					onFinished();
				}
			}
		}, getClass().getSimpleName());
		thread.start();
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** 工作结束且没有取消时 (在后台线程) */
	protected abstract void onFinished();
}
