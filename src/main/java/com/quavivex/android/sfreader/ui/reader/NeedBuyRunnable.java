/*
 * Runs on the UI thread when content has to be bought: it closes the waiting dialog, then shows
 * either the buy dialog or a toast saying the price is unavailable.
 */
package com.quavivex.android.sfreader.ui.reader;

import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.sfreader.R;

/**
 * 需要购买：有价格时显示购买对话框，否则提示取不到价格
 */
class NeedBuyRunnable implements Runnable {

	private final BaseReaderActivity activity;
	private final boolean canShowDialog;
	private final int errorCode;
	private final Exception exception;

	NeedBuyRunnable(BaseReaderActivity activity, boolean canShowDialog, int errorCode, Exception exception) {
		this.activity = activity;
		this.canShowDialog = canShowDialog;
		this.errorCode = errorCode;
		this.exception = exception;
	}

	@Override
	public void run() {
		activity.dismissWaittingDialog();
		// canShowDialog picks the branch. errorCode is passed only to the dialog, and the
		// exception is stored but not read here.
		if (canShowDialog) {
			activity.showBuyDialog(errorCode);
		} else {
			ToastHelper.showShortToastRes(activity, R.string.reader_price_unavailable);
		}
	}
}
