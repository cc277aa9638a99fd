/*
 * When a chapter cannot be read, closes the waiting dialog and shows a short failure toast.
 */
package com.quavivex.android.sfreader.ui.reader;

import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.sfreader.R;

/**
 * 一章读不出来
 */
class ChapterLoadFailRunnable implements Runnable {

	private final BaseReaderActivity activity;

	ChapterLoadFailRunnable(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.dismissWaittingDialog();
		ToastHelper.showShortToastRes(activity, R.string.reader_chapter_fail);
	}
}
