/*
 * Answers the confirm dialog shown before buying: confirm shows the buy dialog for the stored
 * request code, and cancel reports result -1 to the reader.
 */
package com.quavivex.android.sfreader.ui.reader;

import com.quavivex.android.sfreader.util.DialogFactory;

/**
 * 购买前要登录：登录后再显示购买对话框，取消则放弃这次购买
 */
class BuyCallback implements DialogFactory.ConfirmCallback {

	private final BaseReaderActivity activity;
	private final int requestCode;

	BuyCallback(BaseReaderActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void onConfirm() {
		activity.showBuyDialog(requestCode);
	}

	@Override
	public void onCancel() {
		activity.dealBuyResult(-1);
	}
}
