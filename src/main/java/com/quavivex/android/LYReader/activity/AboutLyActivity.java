/*
 * Shows a static about screen whose body prints a label built from AppConfig.deviceId and whose
 * action bar returns by finishing the activity.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.util.AppConfig;

public class AboutLyActivity extends BaseActivity {
	
	public static void open(Context c) {
		Intent i = new Intent(c, AboutLyActivity.class);
		c.startActivity(i);
	}

	@Override
	protected View onCreateView(ViewGroup parentView, Bundle savedInstanceState) {
		// Inflated against parentView with attachToRoot false, so the root view gets layout params
		// from parentView but is returned unattached for the caller to add.
		View v = mInflater.inflate(R.layout.activity_aboutly, parentView, false);
		((TextView)v.findViewById(R.id.tv_version)).setText("乐阅" + AppConfig.deviceId);
		return v;
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return, null);
		((ImageView) view.findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View arg0) {
				// The return arrow only finishes this activity, so going back lands on whatever
				// screen opened it.
				finish();				
			}
		});
		((TextView)view.findViewById(R.id.tv_title)).setText("关于乐阅");
		return view;
	}

}
