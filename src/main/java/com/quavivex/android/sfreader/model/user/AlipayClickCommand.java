/*
 * Opens the third-party recharge screen and hands it the ZHI_FU_PAY_URL constant under the "url"
 * extra. Only that URL sets it apart from RechargeClickCommand, which passes YI_PAY_URL the same
 * way.
 */
package com.quavivex.android.sfreader.model.user;

import android.content.Intent;
import android.view.View;

import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.sfreader.model.BaseViewModel;
import com.quavivex.android.sfreader.ui.pay.ReadPointRechargeActivity;
import com.quavivex.android.sfreader.ui.pay.RechargeThirdPartyActivity;

/**
 * 支付宝充值阅点
 */
class AlipayClickCommand extends OnClickCommand {

	private final BaseViewModel viewModel;

	AlipayClickCommand(BaseViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(viewModel.getContext(), RechargeThirdPartyActivity.class);
		intent.putExtra("url", ReadPointRechargeActivity.ZHI_FU_PAY_URL);
		viewModel.getContext().startActivity(intent);
	}
}
