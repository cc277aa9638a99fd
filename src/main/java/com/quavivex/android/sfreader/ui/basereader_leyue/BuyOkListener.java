/*
 * Confirms a purchase. It records the confirm event, then places the order and runs the Alipay
 * PayTask on a separate thread, because both calls block. It then switches back to the UI thread.
 * On success it stores the purchase record and reopens the requested chapter; otherwise it shows a
 * not-paid toast. All activity and view access happens inside runOnUiThread.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.reader.data.OrderInfo;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.net.leyue.ApiProcess4Leyue;
import com.quavivex.android.sfreader.net.news.ApiException;
import com.quavivex.android.sfreader.util.PreferenceHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 确认购买：下单并用支付宝支付；支付成功时记下已购并打开要读的一章，否则提示未完成
 */
class BuyOkListener implements View.OnClickListener {

	/** 支付宝“支付成功”的结果码 */
	private static final String PAY_SUCCESS = "resultStatus={9000}";

	private final BaseReaderActivityLeyue activity;

	BuyOkListener(BaseReaderActivityLeyue activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(activity, activity.EVENT_SHOW_BUY_POINT_ID, activity.VALUE_SHOW_BUY_POINT_COMFIRM);
		new Thread("BuyBook") {
			@Override
			public void run() {
				final PreferenceHelper helper = PreferenceHelper.getInstance(activity);
				boolean paid = false;
				try {
					OrderInfo order = ApiProcess4Leyue.getInstance(activity).addOrder(helper.getAccount(), helper.getPassword(),
							activity.mBook.getBookId(), "1", 1, "", "", "", 0);
					// An order without an id counts as unpaid, and no payment is started for it.
					if (order != null && order.getOrderId() != null) {
						String result = new PayTask(activity).pay("out_trade_no=" + order.getOrderId() + "&total_fee=" + order.getPayAmount());
						// Only a result that begins with the success code counts; null, a cancel
						// or any other status leaves paid false.
						paid = result != null && result.startsWith(PAY_SUCCESS);
					}
				} catch (ApiException e) {
					paid = false;
				}
				// Copied into a final local so the UI runnable can read it.
				final boolean bought = paid;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (bought) {
							// The record key is the book id joined with the user id, so a purchase
							// belongs to one book and one account.
							helper.setPurchasedRecord(activity.mBook.getBookId() + helper.getUserId());
							// Reopens catalogIndex at requestPageIndex now that the purchase
							// record exists.
							activity.loadCatalog(activity.catalogIndex, activity.requestPageIndex, true);
						} else {
							ToastHelper.showShortToastRes(activity, R.string.buy_not_paid);
						}
					}
				});
			}
		}.start();
	}
}
