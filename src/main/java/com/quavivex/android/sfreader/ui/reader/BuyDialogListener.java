/*
 * Switches a purchase to the whole book. It builds a BuyInfo carrying the book's price, shows a
 * waiting dialog, and confirms through a ContentInfoRenderer with no series, passing
 * getCurrentCatalog() as the request code.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.app.Dialog;
import android.content.DialogInterface;

import com.quavivex.android.sfreader.entity.BuyInfo;
import com.quavivex.android.sfreader.util.DialogFactory;

/**
 * 按章购买的对话框中改为整本购买
 */
class BuyDialogListener implements DialogInterface.OnClickListener {

	private final BaseReaderActivity activity;

	BuyDialogListener(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BuyInfo buyInfo = new BuyInfo();
		buyInfo.price = activity.mBook.price;
		Dialog waiting = DialogFactory.createWaitingDialog(activity);
		waiting.show();
		new ContentInfoRenderer(activity, null, activity.getCurrentCatalog()).onConfirm(buyInfo, waiting);
	}
}
