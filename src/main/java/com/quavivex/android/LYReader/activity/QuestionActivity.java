/*
 * Shows a membership-service help page: a title bar whose back button finishes the screen, and a
 * body built from an HTML string resource.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;

public class QuestionActivity extends BaseActivity {

	TextView tv_question;

	public static void open(Context context) {
		Intent intent = new Intent(context, QuestionActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionbar = mInflater.inflate(R.layout.base_actionbar_return, null);
		((TextView) actionbar.findViewById(R.id.tv_title)).setText("乐阅会员服务");
		((ImageView) actionbar.findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return actionbar;
	}

	@Override
	protected View onCreateView(ViewGroup parent, Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.activity_queston, parent, false);
		tv_question = (TextView) view.findViewById(R.id.tv_question);
		String html = getResources().getString(R.string.wofree_question);
		// The tags in the resource are turned into styled text, so they appear as formatting
		// instead of being shown literally.
		Spanned sq = Html.fromHtml(html);
		tv_question.setText(sq);
		return view;
	}
}
