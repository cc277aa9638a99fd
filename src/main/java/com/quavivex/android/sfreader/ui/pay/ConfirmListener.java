/*
 * Dismisses the recharge result dialog if one exists and leaves the recharge activity running.
 */
package com.quavivex.android.sfreader.ui.pay;

import android.view.View;

/**
 * 充值结果：继续充值，关闭结果对话框留在充值网页
 */
class ConfirmListener implements View.OnClickListener {

	private final RechargeThirdPartyActivity activity;

	ConfirmListener(RechargeThirdPartyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.mDialog != null) {
			activity.mDialog.dismiss();
		}
	}
}
