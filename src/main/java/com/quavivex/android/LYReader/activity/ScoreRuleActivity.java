/*
 * Displays the points rules as a fixed layout. The only code sets the action bar title and wires
 * the back button to finish the activity.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;

/** 积分规则 */
public class ScoreRuleActivity extends BaseActivity implements View.OnClickListener {

	public static void openActivity(Context context) {
		context.startActivity(new Intent(context, ScoreRuleActivity.class));
	}

	@Override
	@SuppressLint("InflateParams")
	protected View onCreateActionBar(Bundle savedInstanceState) {
		// Inflated with no parent, which the InflateParams suppression covers.
		View bar = mInflater.inflate(R.layout.base_actionbar_return, null);
		((TextView) bar.findViewById(R.id.tv_title)).setText("积分规则");
		((ImageView) bar.findViewById(R.id.iv_return))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		return bar;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		// The rules content is the static layout alone; nothing in it is filled in from code.
		return mInflater.inflate(R.layout.activity_score_rule, container, false);
	}

	@Override
	public void onClick(View v) {
	}

}
