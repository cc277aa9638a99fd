/*
 * Runs book opening on a new thread named InitAsyncTask: first activity.init(), then the given
 * InitRunnable if init returned true. The waiting dialog is shown before the thread starts. It is
 * dismissed on the UI thread whether init failed, succeeded or was cancelled.
 */
package com.quavivex.android.sfreader.ui.reader;

/**
 * 打开书：在后台线程打开格式插件、读书签，再执行阅读器的初始化；取消后不再继续
 */
class InitAsyncTask {

	private final BaseReaderActivity activity;
	private final InitRunnable initRunnable;
	/**
	 * Volatile, so a cancel made on the UI thread is seen by the worker thread.
	 */
	private volatile boolean cancelled;

	InitAsyncTask(BaseReaderActivity activity, InitRunnable initRunnable) {
		this.activity = activity;
		this.initRunnable = initRunnable;
	}

	void execute() {
		activity.showGetDataDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// cancelled is checked both before and after init, so a cancel during the slow
				// init still skips the InitRunnable. init itself runs to its end once begun.
				if (!cancelled && activity.init() && !cancelled) {
					initRunnable.run();
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.dismissWaittingDialog();
					}
				});
			}
		}, "InitAsyncTask").start();
	}

	void cancel() {
		cancelled = true;
	}
}
