/*
 * Background thread that places an order with the stored account and password, pays it through the
 * Alipay PayTask, then on the UI thread dismisses the waiting dialog and either marks the book
 * bought and refreshes the order UI or shows a not-paid toast.
 */
package com.quavivex.android.sfreader.model.contentinfo;

import android.app.Activity;
import android.app.Dialog;

import com.alipay.sdk.app.PayTask;
import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.reader.data.OrderInfo;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.net.leyue.ApiProcess4Leyue;
import com.quavivex.android.sfreader.net.news.ApiException;
import com.quavivex.android.sfreader.util.PreferenceHelper;

/**
 * 购买一本书：下单，再用支付宝支付订单；支付成功时显示“阅读”，否则提示未完成
 */
class BuyThread extends Thread {

	/** 支付宝“支付成功”的结果码 */
	private static final String PAY_SUCCESS = "resultStatus={9000}";

	private final ContentInfoViewModel viewModel;
	private final String bookId;
	private final Dialog dialog;

	BuyThread(ContentInfoViewModel viewModel, String bookId, Dialog dialog) {
		super("BuyThread");
		this.viewModel = viewModel;
		this.bookId = bookId;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		final Activity activity = (Activity) viewModel.getContext();
		PreferenceHelper helper = PreferenceHelper.getInstance(activity);
		boolean paid = false;
		try {
			OrderInfo order = ApiProcess4Leyue.getInstance(activity).addOrder(helper.getAccount(), helper.getPassword(), bookId,
					viewModel.mDataSource.getType(), 1, "", "", "", 0);
			// Payment is attempted only when an order id came back; otherwise paid stays false.
			if (order != null && order.getOrderId() != null) {
				String result = new PayTask(activity).pay("out_trade_no=" + order.getOrderId() + "&total_fee=" + order.getPayAmount());
				// Counts as paid only when the result starts with the success prefix; a null
				// result counts as unpaid.
				paid = result != null && result.startsWith(PAY_SUCCESS);
			}
		} catch (ApiException e) {
			// An API error ends the same way as an unpaid order.
			paid = false;
		}
		final boolean bought = paid;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog may already be closed, so it is dismissed only while showing.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (bought) {
					viewModel.mDataSource.markChecked();
					viewModel.flashOrderStatusUI(true);
				} else {
					ToastHelper.showShortToastRes(activity, R.string.buy_not_paid);
				}
			}
		});
	}
}
