/*
 * Shows the settings screen: the push-message and Wi-Fi switches, the auto-buy switch, the image
 * cache size with a clear action, and links to the about, rating, guide and logout screens. The
 * two switches are saved per user through AppPreferences under the "receive" and "wifi" keys.
 * onCreateView attaches their listeners first and then calls initView, which reads the saved
 * values back into the boxes and loads the cache size in the background.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.request.AsyncRequest;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.util.FileUtils;
import com.quavivex.android.LYReader.util.PackageUtils;
import com.tencent.android.tpush.XGPushManager;

import java.text.DecimalFormat;

/**
 * 设置界面
 */
public class SetUpActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * The "receive" value is stored inverted: 1 means push messages are off and 0 means they are
	 * on.
	 */
	private static final String ACTION_RECEIVE = "receive";
	/**
	 * The "wifi" value is stored directly: 1 means on and 0 means off.
	 */
	private static final String ACTION_WIFI = "wifi";
	
	public static void open(Context context){ 
	    Intent i = new Intent(context, SetUpActivity.class);
	    context.startActivity(i);
	}
	
	private CheckBox receiveMessage;
	/**是否使用wifi*/
	private CheckBox userWifi;
	/**缓存大小*/
	private TextView mCacheSize;
	private ProgressBar cacheProgressBar;
	private int receiveStatus;
	private int wifiStatus;
	@SuppressLint("InflateParams")
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionbarView = mInflater.inflate(R.layout.base_actionbar_return,null);
		ImageView back = (ImageView) actionbarView.findViewById(R.id.iv_return);
		back.setOnClickListener(this);
		TextView title= (TextView) actionbarView.findViewById(R.id.tv_title);
		title.setText("设置");
		return actionbarView;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View view = mInflater.inflate( R.layout.activity_setup, container,false);
		RelativeLayout cacheClear = (RelativeLayout) view.findViewById(R.id.rl_clear);
		cacheClear.setOnClickListener(this);
		RelativeLayout aboutLy= (RelativeLayout) view.findViewById(R.id.rl_about_ly);
		aboutLy.setOnClickListener(this);
		RelativeLayout evaluate= (RelativeLayout) view.findViewById(R.id.rl_evaluate);
		evaluate.setOnClickListener(this);
		RelativeLayout guide= (RelativeLayout) view.findViewById(R.id.rl_guide);
		guide.setOnClickListener(this);
		TextView btnLogout = (TextView) view.findViewById(R.id.btn_logout);
		btnLogout.setOnClickListener(this);
		receiveMessage = (CheckBox)view.findViewById(R.id.receive_check); 
		userWifi = (CheckBox)view.findViewById(R.id.user_wifi_check);
		mCacheSize = (TextView)view.findViewById(R.id.cache_size);
		cacheProgressBar = (ProgressBar)view.findViewById(R.id.cacheProgressBar);
		receiveMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(!isChecked){
					// Switching the box off saves 1 and unregisters push; switching it on saves 0
					// and registers push again.
					AppPreferences.getInstance().setSetupInt(ACTION_RECEIVE, 1, getAccount().getUserId());
					XGPushManager.unregisterPush(mApp);
					buttonView.setChecked(false);
				}else{
					AppPreferences.getInstance().setSetupInt(ACTION_RECEIVE, 0, getAccount().getUserId());
					XGPushManager.registerPush(mApp);
					buttonView.setChecked(true);
				}
			}
		});
		userWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(!isChecked){
					AppPreferences.getInstance().setSetupInt(ACTION_WIFI, 0, getAccount().getUserId());
					buttonView.setChecked(false);
				}else{
					AppPreferences.getInstance().setSetupInt(ACTION_WIFI, 1, getAccount().getUserId());
					buttonView.setChecked(true);
				}
			}
		});
		final CheckBox buyAuto = (CheckBox) view.findViewById(R.id.cb_buyAuto);
		// Auto-buy is kept in AppPreferences as a single setting, not under a user id, and each
		// change is saved at once.
		buyAuto.setChecked(AppPreferences.getInstance().isCatalogBuyAuto());
		buyAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPreferences.getInstance().setCatalogBuyAuto(isChecked);
			}
		});
		// initView runs after the listeners are attached, so if a saved value changes a box, its
		// listener fires and saves the same value again; for "receive" it also registers or
		// unregisters push again.
		initView();
		return view;
	}
	
	public<T> void initView(){
		receiveStatus = AppPreferences.getInstance().getSetupInt(
				ACTION_RECEIVE,getAccount().getUserId());
		
		// Reads the same key again and discards the result; the value in receiveStatus is the one
		// used.
		AppPreferences.getInstance().getSetupInt(
				ACTION_RECEIVE,getAccount().getUserId());
		
		wifiStatus = AppPreferences.getInstance().getSetupInt(
				ACTION_WIFI,getAccount().getUserId());
		// Values other than 0 or 1 leave the box in the state the layout gave it.
		if(receiveStatus == 1){
			receiveMessage.setChecked(false);
		}else if(receiveStatus == 0){
			receiveMessage.setChecked(true);
		}
		
		if(wifiStatus == 0){
			userWifi.setChecked(false);
		}else if(wifiStatus == 1){
			userWifi.setChecked(true);
		}
		
		AsyncRequest mGetCacheSizeTask = new AsyncRequest(){
			@Override
			protected Object doInBackground() {
				// Measures the image cache folder in the background; the size in bytes comes back
				// to onPostExecute as a Long.
				return loadCacheSize();
			}
			@Override
			protected void onPostExecute(Object o) {
				updateCacheSize((Long)o);
			}
			protected Long loadCacheSize(){
				Long mCacheS = FileUtils.getFileSize(Volley.getInstance().getImageCacheDirectory());
				return mCacheS;
			}
			protected void updateCacheSize(Long mCacheS){
				super.onPostExecute(mCacheS);
				DecimalFormat df = new DecimalFormat("###.00");
				// Bytes are turned into megabytes, for example 3,407,872 bytes is 3.25 MB.
				double mCache = mCacheS.longValue()/1024.0/1024.0;
				if(mCache > 0){
					// "###.00" drops the leading zero below 1 MB, so 0.5 MB would format as ".50"
					// and gets a "0" prepended to show "(0.50M)".
					if(mCache < 1){
						mCacheSize.setText("(0"+df.format(mCache).toString() + "M)");
					}else{
						mCacheSize.setText("("+df.format(mCache).toString() + "M)");
					}
				}else{
					 // An empty or zero-size cache shows "(0.00M)".
					 mCacheSize.setText("(0.00M)");
				}
			}
		};
		Volley.getInstance().request(mGetCacheSizeTask);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.receive_check:
			// Same inverted encoding as the listener: this branch saves 1, meaning off.
			if(receiveMessage.isChecked()){
				AppPreferences.getInstance().setSetupInt(ACTION_RECEIVE, 1, getAccount().getUserId());
				receiveMessage.setChecked(false);
			}else{
				AppPreferences.getInstance().setSetupInt(ACTION_RECEIVE, 0, getAccount().getUserId());
				receiveMessage.setChecked(true);
			}
			break;
		case R.id.user_wifi_check:
			if(userWifi.isChecked()){
				AppPreferences.getInstance().setSetupInt(ACTION_WIFI, 0, getAccount().getUserId());
				userWifi.setChecked(false);
			}else{
				AppPreferences.getInstance().setSetupInt(ACTION_WIFI, 1, getAccount().getUserId());
				userWifi.setChecked(true);
			}
			break;
		//清理缓存
		case R.id.rl_clear:
			cacheProgressBar.setVisibility(View.VISIBLE);
			// The progress bar stays visible until the clear finishes and the Runnable resets the
			// size label to zero.
			Volley.getInstance().clearDiskCache(new Runnable() {
				@Override
				public void run() {
					showToast("清理缓存成功!");
					mCacheSize.setText("(0.00M)");
					cacheProgressBar.setVisibility(View.GONE);
				}
			});
			break;
		case R.id.rl_about_ly:
			/**关于联阅*/
			AboutLyActivity.open(mContext);
			break;
		case R.id.rl_evaluate:
			//去评分
			Uri uri = Uri.parse("market://details?id="+PackageUtils.getPackageInfo((Context) this).packageName);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			break;
		case R.id.rl_guide:
			// 使用指南
			SplashActivity.open(mContext, false);
			break;
		case R.id.btn_logout:
			/**注销*/
			AccountManager.getInstance().logout();
			LoginActivity.open(mContext);
			Intent intent = new Intent();
	        intent.setAction("logout");
	        sendBroadcast(intent);
			finish();
			break;

		default:
			break;
		}
	}

}
