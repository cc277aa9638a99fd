/*
 * Meant to run on the UI thread: it closes the waiting dialog first, then shows a short toast.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.text.TextUtils;

import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.sfreader.R;

/**
 * 关闭等待界面并提示错误
 */
class ErrorTipRunnable implements Runnable {

	private final BaseReaderActivity activity;
	private final String error;

	ErrorTipRunnable(BaseReaderActivity activity, String error) {
		this.activity = activity;
		this.error = error;
	}

	@Override
	public void run() {
		activity.dismissWaittingDialog();
		// A null or empty error falls back to the generic open-failure string resource. Otherwise
		// the given message is shown as it is.
		if (TextUtils.isEmpty(error)) {
			ToastHelper.showShortToastRes(activity, R.string.reader_open_fail);
		} else {
			ToastHelper.showShortToast(activity, error);
		}
	}
}
