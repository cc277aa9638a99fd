/*
 * Dismisses the recharge result dialog if one exists, then finishes the recharge activity either
 * way.
 */
package com.quavivex.android.sfreader.ui.pay;

import android.view.View;

/**
 * 充值结果：关闭对话框与充值界面
 */
class CancelListener implements View.OnClickListener {

	private final RechargeThirdPartyActivity activity;

	CancelListener(RechargeThirdPartyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.mDialog != null) {
			activity.mDialog.dismiss();
		}
		activity.finish();
	}
}
