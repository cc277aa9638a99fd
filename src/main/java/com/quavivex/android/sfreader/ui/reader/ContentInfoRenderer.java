/*
 * Confirms a purchase from the buy dialog by calling the reader's dealBuy with the book's content
 * id, the stored series and request code, and the waiting dialog passed in. A null series means
 * the whole book.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.app.Dialog;

import com.quavivex.android.sfreader.entity.BuyInfo;
import com.quavivex.android.sfreader.entity.ContentSeries;
import com.quavivex.android.sfreader.util.BuyDialogUtil;

/**
 * 在购买对话框中确认购买：整本 (contentSeries 为 null) 或这一章
 */
class ContentInfoRenderer implements BuyDialogUtil.BuyConfirmCallback {

	private final BaseReaderActivity activity;
	private final ContentSeries contentSeries;
	private final int requestCode;

	ContentInfoRenderer(BaseReaderActivity activity, ContentSeries contentSeries, int requestCode) {
		this.activity = activity;
		this.contentSeries = contentSeries;
		this.requestCode = requestCode;
	}

	@Override
	public void onConfirm(BuyInfo buyInfo, Dialog waitingDialog) {
		activity.dealBuy(buyInfo, activity.mBook.contentId, waitingDialog, contentSeries, requestCode);
	}
}
