/*
 * Shows the payment screen for one subject whose id, name and price arrive as Intent extras. The
 * user picks Alipay or WeChat in a radio group, and the confirm button sends the order to one of
 * four pay helpers, chosen by that choice and by the "type" extra. A "top_up" broadcast receiver
 * is registered when the view is built and unregistered in onDestroy. Receiving that broadcast
 * closes the screen.
 */
package com.quavivex.android.LYReader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.util.AliPayHelper;
import com.quavivex.android.LYReader.util.AliPayHelper2;
import com.quavivex.android.LYReader.util.WeChatPayHelper;
import com.quavivex.android.LYReader.util.WeChatPayHelper2;

/**
 * 支付界面
 */
public class PayActivity extends BaseActivity {
	String subjectId;
	String subjectName;
	String price;
	/**
	 * Picks the helper generation in pay(): 0 (also the default when the extra is absent) uses the
	 * helpers that take an amount, and 1 uses the older pay calls. Any other value makes the
	 * confirm button do nothing.
	 */
	int type;
	RadioGroup rg_payway;
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		Intent intent=getIntent();
		subjectId=intent.getStringExtra("subjectId");
		subjectName=intent.getStringExtra("subjectName");
		// Kept as a string because it is shown unchanged in tv_money. pay() parses it as a double
		// only when type is 0.
		price=intent.getStringExtra("price");
		type=intent.getIntExtra("type", 0);
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View mainView = mInflater.inflate(R.layout.base_actionbar_return, null);
		((TextView)mainView.findViewById(R.id.tv_title)).setText("支付");
		((ImageView)mainView.findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		return mainView;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View mainView = mInflater.inflate(R.layout.activity_dingyue_pay, null);
		((TextView)mainView.findViewById(R.id.tv_money)).setText(price);
		((TextView)mainView.findViewById(R.id.tv_desc)).setText(subjectName);
		rg_payway=(RadioGroup) mainView.findViewById(R.id.rg_pay);
		mainView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		/**注册广播 收到 top_up 广播后退出页面*/
		IntentFilter filter = new IntentFilter();
		filter.addAction("top_up");
		// The receiver object is reused if it already exists. onDestroy unregisters whatever
		// instance this field holds.
		if(mybroadcastReceive==null){//避免多次创建广播接收器
			mybroadcastReceive=new TopUpReceiver();
		}
		registerReceiver(mybroadcastReceive, filter);
		return mainView;
	}

	
	/**
	 * 支付
	 */
	private void pay() {
		switch (rg_payway.getCheckedRadioButtonId()) {
		case R.id.rb_alipay:
			if(type==0){
				// The amount goes out in cents as a string: price "12.5" gives 12.5*100 = 1250.0,
				// and the int cast gives "1250". The cast truncates toward zero, and
				// Double.valueOf throws if price is null or not numeric.
				AliPayHelper2.getInstance(mContext).requestAliPay(getAccount().getId(),subjectId, subjectId, getAccount().getAccount(), "0", subjectName, (int)(Double.valueOf(price)*100)+ "");
			}else if(type==1){
				AliPayHelper.getInstance(mContext).pay(getAccount().getId(),subjectId, subjectName, getAccount().getAccount());
			}
			break;
		case R.id.rb_wechat:
			if(type==0){
				WeChatPayHelper2.getInstance(mContext).requestWeChatPay(getAccount().getId(), subjectId, subjectId, getAccount().getAccount(),"0", subjectName, (int)(Double.valueOf(price)*100)+ "");
			}else if(type==1){
				WeChatPayHelper.getInstance(mContext).pay(getAccount().getId(),subjectId, getAccount().getAccount());
			}
			break;
		// No radio button checked (id -1) or an unknown id means no payment starts.
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the field after unregistering keeps a repeated call from unregistering the same
		// receiver twice.
		if(mybroadcastReceive!=null){
			unregisterReceiver(mybroadcastReceive);
			mybroadcastReceive=null;
		}
	}

	/**
	 * top_up 广播，收到后关闭页面
	 */
	TopUpReceiver mybroadcastReceive;
	class TopUpReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter only admits "top_up", so this check matches every delivery from that
			// registration.
			if(intent.getAction().equals("top_up")){
				PayActivity.this.finish();
			}
		}
		
	}
}
