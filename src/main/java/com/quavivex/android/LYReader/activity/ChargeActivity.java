/*
 * Shows the account's nickname and balance and offers three payment rows, each opening
 * SelectChargeActivity with its own type number. A receiver registered in onCreateView and
 * unregistered in onDestroy listens for "top_up" and "update_info" broadcasts. On either one it
 * rereads the balance from getAccount(), so the figure updates while the screen is open.
 */
package com.quavivex.android.LYReader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
 * 充值
 */
public class ChargeActivity extends BaseActivity implements OnClickListener {
	/**
	 * Created once. It is registered in onCreateView and unregistered in onDestroy, and these two
	 * calls must stay paired.
	 */
	private BalanceReceiver mBroadcastReciver;
	private TextView tv_account;
	private TextView tv_balance;

	public static void open(Context context) {
		Intent intent = new Intent(context, ChargeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionBar = mInflater
				.inflate(R.layout.base_actionbar_return, null);
		TextView tv_title = ((TextView) actionBar.findViewById(R.id.tv_title));
		tv_title.setText("充值");
		((ImageView) actionBar.findViewById(R.id.iv_return))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		return actionBar;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View root = mInflater.inflate(R.layout.activity_charge, container, false);
		
		((RelativeLayout) root.findViewById(R.id.rl_wechat)).setOnClickListener(this);
		((RelativeLayout) root.findViewById(R.id.rl_alipay)).setOnClickListener(this);
		((RelativeLayout) root.findViewById(R.id.rl_unionpay)).setOnClickListener(this);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("top_up");
		intentFilter.addAction("update_info");
		if (mBroadcastReciver == null) {
			mBroadcastReciver = new BalanceReceiver();
		}
		registerReceiver(mBroadcastReciver, intentFilter);
		
		tv_account = (TextView) root.findViewById(R.id.tv_account);
		tv_account.setText(getAccount().getNickname());
		tv_balance = (TextView) root.findViewById(R.id.tv_balance);
		// The initial balance comes from the stored account; the receiver below repeats this read
		// on each update.
		tv_balance.setText(String.valueOf(getAccount().getBalanceText()));
		
		return root;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_wechat:
			// The payment type passed on is 1 for rl_wechat, 2 for rl_alipay and 3 for
			// rl_unionpay.
			SelectChargeActivity.open(mContext, 1);
			break;
		case R.id.rl_alipay:
			SelectChargeActivity.open(mContext, 2);
			break;
		case R.id.rl_unionpay:
			SelectChargeActivity.open(mContext, 3);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no balance update reaches the view once it is
		// destroyed.
		unregisterReceiver(mBroadcastReciver);
		super.onDestroy();
	}

	private class BalanceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// The balance is reread from getAccount(); the broadcast intent's extras are not used.
			if (action.equals("top_up") || action.equals("update_info")) {
				tv_balance.setText(String.valueOf(getAccount().getBalanceText()));
			}
		}

	}
}
