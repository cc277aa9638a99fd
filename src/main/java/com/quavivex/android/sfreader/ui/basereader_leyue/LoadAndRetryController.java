/*
 * Pairs the reader activity with the click listener used for retry; both references are set once
 * in the constructor.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.view.View;

/**
 * 阅读界面的加载与重试：重试时执行的操作
 */
class LoadAndRetryController {

	private final BaseReaderActivityLeyue activity;
	private final View.OnClickListener retryListener;

	LoadAndRetryController(BaseReaderActivityLeyue activity, View.OnClickListener retryListener) {
		this.activity = activity;
		this.retryListener = retryListener;
	}
}
