/*
 * Reports a cancelled purchase to the reader with result -1, the same value used for failed buys.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.content.DialogInterface;

/**
 * 取消购买
 */
class BuyCancelListener implements DialogInterface.OnClickListener {

	private final BaseReaderActivity activity;

	BuyCancelListener(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dealBuyResult(-1);
	}
}
