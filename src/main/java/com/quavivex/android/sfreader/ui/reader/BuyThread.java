/*
 * Runs a purchase on its own thread and hands the outcome back on the UI thread.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.app.Dialog;

import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.entity.BuyInfo;
import com.quavivex.android.sfreader.entity.ContentSeries;
import com.quavivex.android.sfreader.net.NetManager;
import com.quavivex.android.sfreader.net.exception.NetworkException;
import com.quavivex.android.sfreader.net.exception.ServerException;

/**
 * 购买整本或一章；成功后继续阅读请求的章节，失败时提示原因
 */
class BuyThread extends Thread {

	private final BaseReaderActivity activity;
	private final String contentId;
	private final ContentSeries contentSeries;
	private final Dialog waitingDialog;
	private final int requestCode;
	private final BuyInfo buyInfo;

	BuyThread(BaseReaderActivity activity, String contentId, ContentSeries contentSeries, Dialog waitingDialog, int requestCode,
			BuyInfo buyInfo) {
		super("BuyThread");
		this.activity = activity;
		this.contentId = contentId;
		this.contentSeries = contentSeries;
		this.waitingDialog = waitingDialog;
		this.requestCode = requestCode;
		this.buyInfo = buyInfo;
	}

	@Override
	public void run() {
		String error = null;
		try {
			// A null series sends a null series id, which is the whole-book case.
			NetManager.getInstance(activity).buyContent(contentId, contentSeries == null ? null : contentSeries.id, buyInfo.payType);
		} catch (ServerException e) {
			// The server's message is shown as is; a network failure uses the fixed connect error
			// text.
			error = e.getMessage();
		} catch (NetworkException e) {
			error = activity.getString(R.string.api_error_connect);
		}
		final String message = error;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The waiting dialog is passed to BaseReaderActivity.access$47 before the result
				// is handled.
				BaseReaderActivity.access$47(activity, waitingDialog);
				if (message == null) {
					// Set before dealBuyResult so the reader sees the purchase as done while it
					// handles the request code.
					activity.isBuySuccess = true;
					activity.dealBuyResult(requestCode);
				} else {
					ToastHelper.showShortToast(activity, message);
					// -1 marks failure, the same value used for a cancelled purchase.
					activity.dealBuyResult(-1);
				}
			}
		});
	}
}
