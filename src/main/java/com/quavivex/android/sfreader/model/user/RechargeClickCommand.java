/*
 * Opens the third-party recharge screen with the YI_PAY_URL constant as its "url" extra.
 * AlipayClickCommand does the same with ZHI_FU_PAY_URL.
 */
package com.quavivex.android.sfreader.model.user;

import android.content.Intent;
import android.view.View;

import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.sfreader.model.BaseViewModel;
import com.quavivex.android.sfreader.ui.pay.ReadPointRechargeActivity;
import com.quavivex.android.sfreader.ui.pay.RechargeThirdPartyActivity;

/**
 * 翼支付充值阅点
 */
class RechargeClickCommand extends OnClickCommand {

	private final BaseViewModel viewModel;

	RechargeClickCommand(BaseViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(viewModel.getContext(), RechargeThirdPartyActivity.class);
		intent.putExtra("url", ReadPointRechargeActivity.YI_PAY_URL);
		viewModel.getContext().startActivity(intent);
	}
}
