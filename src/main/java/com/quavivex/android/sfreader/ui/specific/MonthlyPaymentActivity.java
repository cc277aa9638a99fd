/*
 * Activity that shows a monthly payment zone for one or more IDs. The IDs arrive as one
 * URL-encoded string extra, which is decoded and split on commas into the array given to
 * MonthlyPaymentViewModel. The model is started and bound to its layout. The bound view is the one
 * the fling-exit base class watches, and a fling finishes the activity.
 */
package com.quavivex.android.sfreader.ui.specific;

import android.os.Bundle;
import android.view.View;

import com.quavivex.lereader.core.util.Logger;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.model.monthly_payment.MonthlyPaymentViewModel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MonthlyPaymentActivity extends FlingExitBaseAcitity {

	private MonthlyPaymentViewModel monthlyPaymentViewModel;
	private View mView;


	@Override
	protected View newContentView(Bundle saveInstance) {
		Bundle bundle = getIntent().getExtras();
		String tag, monthlyIdStr;
		if (null != bundle) {
			tag = "goto_monthly_payment_zone_tag";
			monthlyIdStr = bundle.getString(tag);
			try {
				// Decodes percent escapes, so "12%2C34" becomes "12,34" and the split below gives
				// ["12","34"]. If UnsupportedEncodingException is thrown, the still-encoded string
				// is kept.
				monthlyIdStr = URLDecoder.decode(monthlyIdStr, "UTF-8");
				Logger.d("devuser", "--monthlyIdStr = " + monthlyIdStr);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The ASCII comma is tried first, then the full-width comma. For example, "a,b" gives
			// ["a","b"]. A string with neither comma gives a single-element array.
			String[] monthlyIds = null;
			if (monthlyIdStr.contains(",")) {
				monthlyIds = monthlyIdStr.split(",");
			} else if (monthlyIdStr.contains("，")) {
				monthlyIds = monthlyIdStr.split("，");
			} else {
				monthlyIds = new String[]{monthlyIdStr};
			}
			monthlyPaymentViewModel = new MonthlyPaymentViewModel(this,this, monthlyIds, this);
			monthlyPaymentViewModel.onStart();
			mView = bindView(R.layout.monthly_payment_zone, monthlyPaymentViewModel);
			return mView;
		} else {
			// Without extras no model or view is created, so mView stays null and getFlingView
			// returns null.
			finish();
		}
		return null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent("包月专区");
	}

	@Override
	public View getFlingView() {
		return this.mView;
	}

	@Override
	public void flingExitHandle() {
		finish();
	}
}
