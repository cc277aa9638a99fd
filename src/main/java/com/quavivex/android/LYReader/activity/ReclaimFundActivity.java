/*
 * Shows a static page with a back-arrow action bar titled 拓荒牛基金 and the activity_niu_fand layout
 * as its content.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;

/**
 * 描述：牛基金
 */
public class ReclaimFundActivity extends BaseActivity {

	/**
	 * Uses startActivity, so no result goes back to the caller.
	 */
	public static void open(Context context) {
		Intent intent = new Intent(context, ReclaimFundActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return, null);
		((TextView) view.findViewById(R.id.tv_title)).setText("拓荒牛基金");
		view.findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return view;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		// The content is inflated from the layout alone; no views in it are bound or given
		// listeners.
		return mInflater.inflate(R.layout.activity_niu_fand, container, false);
	}

}
