/*
 * Lists four amount rows and closes with the tapped row's number, 1 to 4, as the result code; the
 * back arrow closes without setting one.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;

/**
 * 金额选择
 */

public class ChooseMoneyActivity extends BaseActivity implements OnClickListener{

	@Override
	public void onClick(View v) {
		// The result code is the row number itself rather than RESULT_OK with extras, so
		// rl_money_3 gives 3.
		switch (v.getId()) {
		case R.id.rl_money_1:
			setResult(1);
			finish();
			break;
		case R.id.rl_money_2:
			setResult(2);
			finish();
			break;
		case R.id.rl_money_3:
			setResult(3);
			finish();
			break;
		case R.id.rl_money_4:
			setResult(4);
			finish();
			break;

		default:
			break;
		}
		
	}
	
	public static void open(Context context) {
		Intent intent = new Intent(context, ChooseMoneyActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionBar = mInflater.inflate(R.layout.base_actionbar_return,null);
		((TextView) actionBar.findViewById(R.id.tv_title)).setText("金额选择");
		((ImageView)actionBar.findViewById(R.id.iv_return)).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		return actionBar;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		// All four rows route to this activity's onClick.
		View root = mInflater.inflate(R.layout.activity_choose_money, container,false);
		((RelativeLayout) root.findViewById(R.id.rl_money_1)).setOnClickListener(this);
		((RelativeLayout) root.findViewById(R.id.rl_money_2)).setOnClickListener(this);
		((RelativeLayout) root.findViewById(R.id.rl_money_3)).setOnClickListener(this);
		((RelativeLayout) root.findViewById(R.id.rl_money_4)).setOnClickListener(this);
		return root;
	}

}
