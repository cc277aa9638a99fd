/*
 * Recharge button of the purchase dialog: it starts RechargeThirdPartyActivity on top of the
 * reader, passing ReadPointRechargeActivity.YI_PAY_URL under the "url" extra, and does not touch
 * the reader's own state.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.content.Intent;
import android.view.View;

import com.quavivex.android.sfreader.ui.pay.ReadPointRechargeActivity;
import com.quavivex.android.sfreader.ui.pay.RechargeThirdPartyActivity;

/**
 * 购买框的“充值”：打开充值页
 */
class BuyExtraListener implements View.OnClickListener {

	private final BaseReaderActivityLeyue activity;

	BuyExtraListener(BaseReaderActivityLeyue activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, RechargeThirdPartyActivity.class);
		intent.putExtra("url", ReadPointRechargeActivity.YI_PAY_URL);
		activity.startActivity(intent);
	}
}
