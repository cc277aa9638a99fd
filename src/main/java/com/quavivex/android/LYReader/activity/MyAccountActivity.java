/*
 * Shows the user's score, red-bag count and balance, and links to the recharge, score, red-bag and
 * about screens. initView registers an AccountReceiver for "update_info" and "top_up" before
 * calling AccountManager.reloadUser. The three value fields are filled only when one of those
 * broadcasts arrives. onDestroy unregisters the receiver.
 */
package com.quavivex.android.LYReader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.manager.AccountManager;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
	
	
	private TextView mScore;
	private TextView mRedBag;
	private TextView mBalance;
	
	
	public static void openActivity( Context context ){
		context.startActivity(new Intent(context,MyAccountActivity.class));
	}
	
	private AccountReceiver mBroadcastReciver ;

	@Override
	protected View onCreateActionBar( Bundle savedInstanceState ) {
		View actionBarView = mInflater.inflate(R.layout.base_actionbar_return, null);
		TextView tvTitle = (TextView) actionBarView.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.titleMyAccount);
		View iv_return = actionBarView.findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		return actionBarView;
	}

	@Override
	protected View onCreateView( ViewGroup container, Bundle savedInstanceState ) {
		View view = mInflater.inflate(R.layout.activity_myaccount,container,false);
		initView( view );
		return view;
	}

	/**
	 * The receiver is registered before reloadUser runs, so any "update_info" broadcast that
	 * follows the reload is received.
	 */
	private void initView( View view ) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_info");
		filter.addAction("top_up");
		if ( mBroadcastReciver == null ) {
			mBroadcastReciver = new AccountReceiver();
		}
		registerReceiver(mBroadcastReciver, filter);
		
		// Despite its name, tvSetting is the recharge entry; onClick opens MyBalanceActivity for
		// it.
		View tvSetting = view.findViewById(R.id.tv_recharge);
		tvSetting.setOnClickListener(this);
		View about = view.findViewById(R.id.tv_about);
		about.setOnClickListener(this);
		view.findViewById(R.id.ll_score).setOnClickListener(this);
		view.findViewById(R.id.ll_redbag).setOnClickListener(this);
		mScore = (TextView) view.findViewById(R.id.tv_scoreValue);
		mRedBag = (TextView) view.findViewById(R.id.tv_redbag_count);
		mBalance = (TextView) view.findViewById(R.id.tv_balanceValue);
		mScore.setOnClickListener(this);
		mRedBag.setOnClickListener(this);
		AccountManager.getInstance().reloadUser( getAccount().getUserId(), null, null, null );
		mBalance.setOnClickListener(this);
	}
	
	@Override
	public void onClick( View v ) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_recharge:
			MyBalanceActivity.open( mContext );
			break;
		case R.id.tv_about:
			new AboutDialog( mContext ).show();
			break;
		case R.id.ll_score:
			MyScoreActivity.openActivity( mContext );
			break;
		case R.id.ll_redbag:
			MyRedBagAcitvity.openActivity( mContext );
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in initView, keeping one registration per activity
		// instance.
		super.onDestroy();
		unregisterReceiver( mBroadcastReciver );
	}
	
	private class AccountReceiver extends BroadcastReceiver{

		@Override
		public void onReceive( Context context, Intent intent ) {
			String action = intent.getAction();
			if ( action.equals("update_info") ) {
				mScore.setText(AccountManager.getInstance().getCurrentUser().getScore()+"积分");
				mRedBag.setText(AccountManager.getInstance().getCurrentUser().getRedBagCount()+"个");
				mBalance.setText(AccountManager.getInstance().getCurrentUser().getBalanceText());
			}else if ( action.equals("top_up") ){
				mBalance.setText(AccountManager.getInstance().getCurrentUser().getBalanceText());
			}
		}
		
	}
	
	/**关于对话框*/
	private class AboutDialog extends AppCompatDialog{

		public AboutDialog( Context context ) {
			super(context);
		}
		
		@Override
		protected void onCreate( Bundle savedInstanceState ) {
			super.onCreate(savedInstanceState);
			setContentView( R.layout.dialog_myaccount_activity );
			
			WindowManager m = (WindowManager) MyAccountActivity.this.getSystemService(Context.WINDOW_SERVICE);
			Display d = m.getDefaultDisplay();  //为获取屏幕宽、高    
			WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
			// Integer arithmetic, e.g. a 1080 px display gives 1080 * 4 / 5 = 864 px.
			p.width = (int) (d.getWidth() * 4/5);    //宽度设置为屏幕的4/5
			p.height = WindowManager.LayoutParams.WRAP_CONTENT;
			getWindow().setAttributes(p);     //设置生效
			getWindow().setBackgroundDrawableResource(R.drawable.dialog_location_shape);
			// The confirm button only dismisses the dialog.
			findViewById( R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick( View arg0 ) {
					dismiss();
				}
			});
		}
	}
}
