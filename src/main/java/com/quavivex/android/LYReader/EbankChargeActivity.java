package com.quavivex.android.LYReader;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivex.android.LYReader.activity.BaseWebViewActivity;

/**
 * 网银充值: the bank's charge page for the order, from the "url" extra, in a web view. Leaving the
 * page answers RESULT_CANCELED; whether money was paid is learned from the server afterwards.
 */
public class EbankChargeActivity extends BaseWebViewActivity implements View.OnClickListener {

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return, null);
		((TextView) view.findViewById(R.id.tv_title)).setText("网银充值");
		view.findViewById(R.id.iv_return).setOnClickListener(this);
		return view;
	}

	@Override
	protected String getContentUrl() {
		String url = getIntent().getStringExtra("url");
		return url == null ? "" : url;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_return) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
