/*
 * Opens the monthly zone screen with the view model's product ids, joined by commas and then
 * URL-encoded as UTF-8.
 */
package com.quavivex.android.sfreader.model.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.sfreader.ui.specific.MonthlyPaymentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 包月专区：打开推荐的包月产品 (同一组产品id)
 */
class MyMonthProductZoneClickCommand extends OnClickCommand {

	private final MyMonthProductViewModel viewModel;

	MyMonthProductZoneClickCommand(MyMonthProductViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(viewModel.getContext(), MonthlyPaymentActivity.class);
		try {
			// For ids a and b the extra is "a%2Cb", because URLEncoder also encodes the comma.
			intent.putExtra("goto_monthly_payment_zone_tag", URLEncoder.encode(TextUtils.join(",", viewModel.monthlyIds), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		viewModel.getContext().startActivity(intent);
	}
}
