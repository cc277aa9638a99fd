/*
 * Displays the user agreement by rendering the HTML kept in the agreement string resource into a
 * TextView, under an action bar whose return icon finishes the activity.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;

/** 用户协议*/
public class UserAgreementActivity extends BaseActivity {

	/**
	 * Starts the activity with no extras, since all of its content comes from resources.
	 */
	public static void open(Context context){
		context.startActivity(new Intent(context, UserAgreementActivity.class));
	}
	
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionBar = mInflater.inflate(R.layout.base_actionbar_return, null);
		((TextView)actionBar.findViewById(R.id.tv_title)).setText("用户协议");
		((ImageView)actionBar.findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return actionBar;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.activity_user_agreement, container, false);
		TextView agreement = (TextView)view.findViewById(R.id.agreement_text);
		// Html.fromHtml turns the markup in the resource into styled text, so tags show as
		// formatting instead of raw characters.
		agreement.setText(Html.fromHtml(getResources().getString(R.string.agreement)));
		return view;
	}

}
