/*
 * Shows the state of a login passed in EXTRA_STATE and follows it. onCreate draws the starting
 * state and registers with the shared LoginManager, whose onHandlerResult calls switch the view to
 * success or failure until onDestroy unregisters. Both buttons cancel the login, and the manual
 * one also opens UserLoginActivity.
 */
package com.quavivex.android.sfreader.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivex.android.app.BaseContextActivity;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.entity.ClientUpdate;
import com.quavivex.android.sfreader.util.LoginHandlerCallback;
import com.quavivex.android.sfreader.util.LoginManager;
import com.quavivex.android.LYReader.util.ToastHelper;

/**
 * 登录结果
 */
public class LoginResultActivity extends BaseContextActivity implements View.OnClickListener, LoginHandlerCallback{
	
	/**
	 * 跳转到登录结果界面时的附加参数 STATE
	 */
	public static final String EXTRA_STATE = "EXTRA_STATE";
	public static final int STATE_SUCCESS = 1;
	public static final int STATE_FAIL = 2;
	public static final int STATE_LOGGING = 3;
	private LoginManager mLoginManage;

	private View mLoadingProgress;
	private TextView mResultTV;
	private View mCancelLoginBut;
	private View mManualLoginBut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_result);
		mLoginManage = LoginManager.getInstance();
		
		// -1 marks a missing intent or extra; such a start finishes at once, without building
		// views or registering.
		int state = -1;
		if(getIntent() != null){
			state = getIntent().getIntExtra(EXTRA_STATE, -1);
		}
		
		if(state == -1){
			finish();
		}else{
			initView();
			setView(state);
			// Registered only after the first state is drawn; onDestroy removes it on every path,
			// including the early finish where nothing was added.
			mLoginManage.addCallback(this);
		}
	}
	
	private void initView(){
		mLoadingProgress = findViewById(R.id.loading_progress);
		mResultTV = (TextView)findViewById(R.id.result_text);
		mCancelLoginBut = findViewById(R.id.cancel_login);
		mManualLoginBut = findViewById(R.id.manual_login);
		
		mManualLoginBut.setOnClickListener(this);
		mCancelLoginBut.setOnClickListener(this);
	}
	
	/**
	 * Any state other than 1, 2 or 3 leaves the views as laid out.
	 */
	private void setView(int state){
		switch (state) {
		case STATE_LOGGING:
			mLoadingProgress.setVisibility(View.VISIBLE);
			mResultTV.setText(R.string.login_logging);
			mCancelLoginBut.setEnabled(true);
			break;
		case STATE_FAIL:
			mLoadingProgress.setVisibility(View.GONE);
			mResultTV.setText(R.string.login_fail);
			// Cancel is enabled only while the state is logging.
			mCancelLoginBut.setEnabled(false);
			break;
		case STATE_SUCCESS:
			// Success needs no screen: a short toast is shown and the activity closes, then the
			// case falls into default, which only breaks.
			ToastHelper.showShortToastRes(this, R.string.login_success);
			finish();
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLoginManage.removeCallback(this);
	}
	
	@Override
	public boolean onHandlerResult(boolean success) {
		setView(success ? STATE_SUCCESS : STATE_FAIL);
		return true;
	}
	
	@Override
	public void onNeedUpdateClient(ClientUpdate clientUpdate) {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_login:
			mLoginManage.cancelLogin();
			finish();
			break;
		case R.id.manual_login:
			// The pending login is cancelled before the manual login screen opens.
			mLoginManage.cancelLogin();
			finish();
			UserLoginActivity.openActivity();
			break;
		}
	}
}
