/*
 * Runs the given task and, once the presenter reports it finished, dismisses the activity's
 * waiting dialog.
 */
package com.quavivex.android.sfreader.ui.reader;

import com.quavivex.android.presenter.ConnectPresenter;

/**
 * 在后台读取章节，读完后关闭等待界面
 */
class LoadDataPresenter extends ConnectPresenter {

	private final BaseReaderActivity activity;

	LoadDataPresenter(BaseReaderActivity activity, Runnable task) {
		super(task);
		this.activity = activity;
	}

	@Override
	protected void onFinished() {
		// onFinished may be called off the UI thread, so the dialog is dismissed through
		// runOnUiThread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.dismissWaittingDialog();
			}
		});
	}
}
