/*
 * Shows a login screen offering user-name/password login, an account login that is offered only
 * when an IMSI can be read, third-party logins and registration, plus a forgot-password dialog.
 * Static fields allow one live instance at a time: openActivity stages the caller's parent
 * activity and its success and cancel runnables, onCreate moves them into the live slots, and
 * finish clears them. Network work runs through BackgroundTask with callback objects, and the
 * listener classes call back into this activity's package-level final methods. Forgot-password
 * rate limiting keeps its counters in SharedPreferences, so they survive across instances.
 */
package com.quavivex.android.sfreader.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivex.android.sfreader.R;
import com.quavivex.android.LYReader.util.DeviceUtils;
import com.quavivex.lereader.core.util.Logger;
import com.quavivex.android.LYReader.util.PhoneValidator;
import com.quavivex.android.sfreader.comm.weibo.sina.SinaWeiboManager;
import com.quavivex.android.sfreader.ui.common.BaseActivity;
import com.quavivex.android.sfreader.ui.weibo.RenrenLoginActivity;
import com.quavivex.android.sfreader.ui.weibo.WeiboActivity;
import com.quavivex.android.sfreader.ui.weibo.WeiboEngineActivity;
import com.quavivex.android.sfreader.util.DialogFactory;
import com.quavivex.android.sfreader.util.LoginState;
import com.quavivex.android.sfreader.util.PreferenceHelper;
import com.quavivex.android.sfreader.widgets.LoginCountDownTimer;

/**
 * Listens to the parent's life cycle, so destroying the parent also closes this screen through
 * onActivityDestroy.
 */
public class UserLoginActivity extends BaseActivity implements com.quavivex.android.app.ActivityLifeCycleListener{
	
	private static final String TAG = UserLoginActivity.class.getSimpleName();
	
	Button commitButton;
	EditText userNameET;
	TextView loginUserCommitAlert;
	Dialog mDialog;
	
	/**
	 * The activity itself, used as the Context inside anonymous listeners, where this would mean
	 * the listener.
	 */
	Activity this_ = this;
	CheckBox prCB;
	Handler handler = new Handler();
	
	/**
	 * Holds the live instance; while it is set, onCreate rejects any further instance.
	 */
	private static Activity oldActivity;
	/**
	 * The Temp fields hold values between openActivity and the onCreate that consumes them; the
	 * other fields belong to the live instance.
	 */
	private static com.quavivex.android.app.AbsContextActivity mPaterActivity, mTempPaterActivity;
	private static Runnable mLoginSuccessRunnable, mTempLoginSuccessRunnable;
	private static Runnable mCancelRunnable, mTempCancelRunnable;
	
	/**
	 * Starts from the application context, which needs FLAG_ACTIVITY_NEW_TASK. It stages no parent
	 * or callbacks, so success and cancel runnables run only if live slots already hold them.
	 */
	public static void openActivity(){
		Intent intent = new Intent(com.quavivex.android.app.BaseApplication.getInstance(), UserLoginActivity.class);
		intent.putExtra(EXTRA_PERMISSION, EXTRA_PERMISSION_KEY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		com.quavivex.android.app.BaseApplication.getInstance().startActivity(intent);
	}
	
	/**
	 * Does nothing unless the activity is an AbsContextActivity and nothing is staged yet, so a
	 * second call made before onCreate consumes the first is dropped.
	 */
	public static void openActivity(Activity activity, Runnable successTip, Runnable cancelTip){
		if(activity instanceof com.quavivex.android.app.AbsContextActivity && mTempPaterActivity == null){
			mTempPaterActivity = (com.quavivex.android.app.AbsContextActivity) activity;
			mTempLoginSuccessRunnable = successTip;
			mTempCancelRunnable = cancelTip;
			Intent intent = new Intent(activity, UserLoginActivity.class);
			intent.putExtra(EXTRA_PERMISSION, EXTRA_PERMISSION_KEY);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * onCreate finishes any launch whose EXTRA_PERMISSION extra differs from this value, so only
	 * the two openActivity methods open a working screen.
	 */
	private static final String EXTRA_PERMISSION = "EXTRA_PERMISSION";
	private static final String EXTRA_PERMISSION_KEY = "EXTRA_PERMISSION_KEY";
	
	public static final String EXTRA_NAME_LOGIN_TYPE = "EXTRA_NAME_LOGIN_TYPE";
	
	/** 分享参数： 腾讯微博*/
	public final static String EXTRA_LOGIN_TYPE_QQ = "qq";
	/** 分享参数： 新浪微博*/
	public final static String EXTRA_LOGIN_TYPE_SINA = "sina";
	/** 分享参数： 人人网*/
	public final static String EXTRA_LOGIN_TYPE_REN_REN = "ren_ren";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent(getString(R.string.reading_00029));
		setRightButtonEnabled(true);
		setRightButton(getString(R.string.reading_00054), 0);
		Intent intent = getIntent();
		// Rejects, in order, a missing intent, a missing token and a second instance; a rejected
		// duplicate also drops the staged values so a later openActivity can stage again.
		if(intent == null){
			finish();
			return;
		}else if(!EXTRA_PERMISSION_KEY.equals(intent.getStringExtra(EXTRA_PERMISSION))){
			finish();
			return;
		}else if(oldActivity != null){
			mTempPaterActivity = null;
			mTempLoginSuccessRunnable = null;
			mTempCancelRunnable = null;
			finish();
			return;
		}
		// When nothing was staged, as after a recreation, the parent and callbacks kept from the
		// earlier instance stay in use.
		if(mTempPaterActivity != null){
			mPaterActivity = mTempPaterActivity;
			mLoginSuccessRunnable = mTempLoginSuccessRunnable;
			mCancelRunnable = mTempCancelRunnable;
			mTempPaterActivity = null;
			mTempLoginSuccessRunnable = null;
			mTempCancelRunnable = null;
		}
		oldActivity = this;
		// Registering makes the parent's destruction reach onActivityDestroy.
		if(mPaterActivity != null){
			mPaterActivity.registerLifeCycleListener(this);
		}
		loginView();
		// One dialog per instance; forgetPswView swaps its content through showDialogView.
		mDialog = getDialog(this);
	}
	
	/**
	 * The live instance clears the callbacks here, so nothing can run after it closes. oldActivity is reset only when
	 * it points at this instance, so a rejected duplicate never frees the slot of the live one.
	 */
	@Override
	public void finish() {
		super.finish();
		if(equals(oldActivity)){
			// A parent that is already finishing is not unregistered.
			if(mPaterActivity != null && !mPaterActivity.isFinishing()){
				mPaterActivity.unregisterLifeCycleListener(this);
			}
			oldActivity = null;
			mPaterActivity = null;
			mLoginSuccessRunnable = null;
			mCancelRunnable = null;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (com.quavivex.android.app.MenuIds.titleRightButton == item.getItemId()) {
			// The title's right button opens registration only while the protocol checkbox is
			// ticked; otherwise it shows a toast and consumes the event.
			if(!prCB.isChecked()){
				com.quavivex.android.LYReader.util.ToastHelper.showShortToastRes(this_, R.string.msg_00017);
				return true;
			}
			registerView();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected boolean onClickBackBtn() {
		onBackPressed();
		return true;
	}

	@Override
	public void onActivityDestroy() {
		// finish, not only destruction, is needed here so the static callbacks are cleared.
		if(!isFinishing()){
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Destroyed without finish (e.g. recreated): free the slot; the new instance registers again.
		if(equals(oldActivity)){
			if(mPaterActivity != null){
				mPaterActivity.unregisterLifeCycleListener(this);
			}
			oldActivity = null;
		}
		super.onDestroy();
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return getLayoutInflater().inflate(R.layout.activity_login_by_user_name, null);
	}
	@Override
	protected boolean isTitleBackBtnEnabled() {
		return true;
	}
	
	
	
	/**
	 * Replaces the dialog content with view and shows it only when it is hidden and this activity
	 * is not finishing, so a second call swaps the content in place.
	 */
	private void showDialogView(View view, String title){
		TextView mTitle = (TextView) mDialog.findViewById(R.id.dialog_title);
		ViewGroup mContainer = (ViewGroup) mDialog.findViewById(R.id.dialog_content_container);
		mContainer.removeAllViews();
		mContainer.addView(view);
		mTitle.setText(title);
		if(!isFinishing() && !mDialog.isShowing()){
			mDialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		// Runs the cancel runnable before super closes the screen, because finish clears
		// mCancelRunnable.
		cancelLoginAction();
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request codes 0, 1 and 2, result code 1 closes this screen; any other result leaves
		// it open.
		switch (requestCode) {
		case 0:
			if(resultCode == 1){
				finish();
			}
			break;
		case 1: //腾讯登陆界面回调
			if(resultCode == 1){
				finish();
			}
			break;
		case 2: //人人登陆界面回调
			if(resultCode == 1){
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	private void thridPartyLoginSuccessAndClose(){
		finish();
	}

	/**
	 * 用户登陆方式选择界面
	 * */
	private void loginView(){
		prCB = ((CheckBox) findViewById(R.id.login_protocol_cb));
		TextView is = (TextView)findViewById(R.id.login_protocol_seetext_but);
		is.setText(Html.fromHtml("<u>" + is.getText().toString() + "</u>"));
		findViewById(R.id.login_protocol_seetext_but).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserProtocolActivity.lunch(this_, null);
			}
		});
		View loginByScAccountLayout = findViewById(R.id.login_by_sc_account);
		// With an empty IMSI the account-login entry is hidden, though its click listener is still
		// attached.
		String IMSI = DeviceUtils.getImsi(this_);
		if (!TextUtils.isEmpty(IMSI)) {
			Logger.debug(TAG, "IMSI-IMSI: " + IMSI);
		} else {
			Logger.debug(TAG, "get imsi failed");
			loginByScAccountLayout.setVisibility(View.GONE);
		}

		loginByScAccountLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				loginBySurfingAccount();
			}
		});
	
		
		
		 
		final TextView agreeProtocolTextView = (TextView)findViewById(R.id.login_protocol_text);
		//需要显示超链接的内容
		SpannableString ss = new SpannableString(this_.getResources().getString(R.string.login_protocol_str));
		final String mSubString=this_.getResources().getString(R.string.login_protocol_str).toString();
		//超链接显示内容
		final String showString=this_.getResources().getString(R.string.login_protocol_show_text).toString();
		// The link span covers the first occurrence of the link text: if it starts at index 5 and
		// is 4 characters long, the span is 5 to 9, end exclusive.
		final int iStart=mSubString.indexOf(showString);
		final int iEnd=iStart+showString.length();
		
		ss.setSpan(new ClickableTextSpan(this_,new ClickableTextSpan.Clickable() {
			
			@Override
			public void onClick(View v) {
				UserProtocolActivity.lunch(this_, null);		
			}
		}), iStart, iEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		       
		agreeProtocolTextView.setText(ss);
		// LinkMovementMethod is what lets the clickable span receive taps.
		agreeProtocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		// The listener classes get this activity and call its final methods such as
		// loginByOtherWay and forgetPswView.
		View.OnClickListener login = new LoginClickListener(this);

		View.OnClickListener forget = new ForgetPswClickListener(this);

		View  registBtn= findViewById(R.id.login_by_user_commit_but);
		registBtn.setOnClickListener(login);
		TextView forgetBtn = ((TextView) findViewById(R.id.login_by_user_forget_but));
		forgetBtn.setText(Html.fromHtml("<u>" + forgetBtn.getText().toString() + "</u>"));
		forgetBtn.setOnClickListener(forget);
		//腾讯微博点击事件
		findViewById(R.id.login_by_tencent_account).setOnClickListener(new ThirdPartyLoginClickListener(this,prCB));

		//新浪微博点击事件
		findViewById(R.id.login_by_sina_account).setOnClickListener(new ThirdPartyLoginClickListener(this,prCB));
		
		//人人网点击事件
		findViewById(R.id.login_by_ren_ren_account).setOnClickListener(new ThirdPartyLoginClickListener(this,prCB));

		// All four third-party entries share one listener type, each given the protocol checkbox.
		findViewById(2131362302).setOnClickListener(new ThirdPartyLoginClickListener(this,prCB));
	}

	final void loginBySurfingAccount() {
		SurfingLoginCallback callback = new SurfingLoginCallback(this);
		// SurfingLoginCallback performs the login and its result handling inside BackgroundTask;
		// no arguments are passed.
		new BackgroundTask(this, callback).execute(new Integer[0]);
	}

	final void loginByTencentAccount() {
		Intent intent = new Intent();
		intent.putExtra("share_type", 2);
		intent.putExtra(EXTRA_NAME_LOGIN_TYPE, EXTRA_LOGIN_TYPE_QQ);
		intent.setClass(this_, WeiboActivity.class);
		// Request code 1 matches the case in onActivityResult that closes this screen on result
		// code 1.
		this_.startActivityForResult(intent, 1);
	}
	
	final void loginBySinaAccount() {
		SinaWeiboManager.getInstance();
		WeiboEngineActivity.openWeiboEngineActivity(this_, 2, SinaWeiboManager.getAuthParam(), 0, EXTRA_LOGIN_TYPE_SINA);
	}
		
	final void loginByRenRenAccount() {
		Intent intent = new Intent();
		intent.setClass(this_, RenrenLoginActivity.class);
		intent.putExtra(EXTRA_NAME_LOGIN_TYPE, EXTRA_LOGIN_TYPE_REN_REN);
		// Request code 2 matches the Renren case in onActivityResult.
		this_.startActivityForResult(intent, 2);
	}

	final void loginByOtherWay() {
		EditText userNameEditText = (EditText) findViewById(R.id.login_input_user_name);
		EditText pswEditText = (EditText) findViewById(R.id.login_input_password);
		CheckBox cb = (CheckBox) findViewById(R.id.login_save_psw);
		// Both fields are trimmed, so input made only of spaces counts as empty, shows a toast and
		// sends no request.
		String userName = userNameEditText.getText().toString().trim();
		String psw = pswEditText.getText().toString().trim();
		if (((TextUtils.isEmpty(userName)) || (TextUtils.isEmpty(psw)))) {
			com.quavivex.android.LYReader.util.ToastHelper.showShortToastRes(this_, R.string.user_name_and_password_cannot_be_empty);
		} else {
			// The save-password checkbox is passed on so the callback can read its state.
			UserNameLoginCallback callback = new UserNameLoginCallback(this, userName, psw, cb);
			new BackgroundTask(this, callback).execute(new Integer[0]);
		}
	}
	
	/**
	 * Inflates a new form on every call; the commit button starts disabled and countdown may post
	 * a pending countdown before the dialog is shown.
	 */
	final void forgetPswView() {
		View forgetView = getLayoutInflater().inflate(
				R.layout.activity_login_find_passwd, null);
		loginUserCommitAlert = ((TextView) forgetView.findViewById(R.id.login_find_passwd_message));
		commitButton = ((Button) forgetView.findViewById(R.id.login_by_user_commit_but));
		commitButton.setEnabled(false);
		userNameET = (EditText) forgetView.findViewById(R.id.login_input_user_name);
		
		userNameET.addTextChangedListener(new UserNameTextWatcher(this));
		
		forgetView.requestFocus();
		commitButton.setOnClickListener(new FindPswCommitClickListener(this,forgetView));
		countdown();
		showDialogView(forgetView, this.getString(R.string.login_by_user_name_forget));
	}
	
	final boolean validatePhoneNumber(String phone){
		return PhoneValidator.isPhoneNumber(phone);
	}
	
	/**
	 * Example: stored count 2 with the first request 300 s ago gives 300 <= 600, so a 600000 ms
	 * timer starts, the button is disabled and the count resets to 0. At 700 s, or with another
	 * count, the request runs, and a count above 2 is first reset to 0. Raising the count and
	 * saving the first time happen outside this method.
	 */
	final void getPassWord(String phone) {
		// after two requests within LIMIT_TIME seconds, block the commit button for TOTAL_TIME ms
		if(getForgetPSWCommitTimes() == 2 && (System.currentTimeMillis() - getFirstPSWTime())/1000l <= (LIMIT_TIME)){
			new LoginCountDownTimer(TOTAL_TIME, new CommitCountdownListener(this)).start();
			commitButton.setEnabled(false);
			saveForgetPSWCommitTimes(0);
		}else{
			if(getForgetPSWCommitTimes() > 2){
				saveForgetPSWCommitTimes(0);
			}	
			GetPasswordCallback callback = new GetPasswordCallback(this,phone) ;
			new BackgroundTask(this, callback).execute(new Integer[0]);
		}
	}
	
	/**
	 * TOTAL_TIME is in milliseconds and LIMIT_TIME in seconds, both ten minutes; PASS_TIME is 1000
	 * ms.
	 */
	private static final int TOTAL_TIME = 600000;
	private static final int PASS_TIME = 1000;
	private static final int LIMIT_TIME = 600;

	private void countdown(){
		
		// A stored value of 1 posts nothing; any other value is handed to CountdownRunnable on the
		// main thread.
		int pswCommitTime = getPswCommitTime();
		if(pswCommitTime != 1){
			handler.post(new CountdownRunnable(this,pswCommitTime));
		}
	}
	final void registerView() {
		Intent intent = new Intent();
		intent.setClass(this_, RegisterByCellActivity.class);
		this_.startActivity(intent);
		// Closing through finish clears the callbacks without running the cancel runnable.
		finish();
	}
	
	final void loginSuccessAction(){
		// Login state is marked here only when a success runnable is present, so a launch through
		// openActivity() with no live callbacks does not set it in this method.
		if (mLoginSuccessRunnable != null) {
			LoginState.setLoginState(this_, true);
			mLoginSuccessRunnable.run();
		}
	}
	
	private void cancelLoginAction(){
		if(mCancelRunnable != null){
			mCancelRunnable.run();
		}
	}
	
	private Dialog getDialog(Context context) {
		return DialogFactory.createContainerDialog(context);
	}

	
	final void saveForgetPSWCommitTimes(int times) {
		SharedPreferences.Editor sp = PreferenceHelper.getInstance(this_).getEditor();
		sp.putInt("tag_default_forget_psw_commit_times", times);
		// commit writes synchronously, so the next getForgetPSWCommitTimes sees the new value.
		sp.commit();
	}

	final int getForgetPSWCommitTimes() {
		return PreferenceHelper.getInstance(this_).getPreferences().getInt("tag_default_forget_psw_commit_times", 0);
	}


	final void saveFirstPSWTime(long time) {
		SharedPreferences.Editor sp = PreferenceHelper.getInstance(this_).getEditor();
		sp.putLong("tag_default_first_psw_time", time);
		sp.commit();
	}
	
	private long getFirstPSWTime(){
		// The default of 1 ms makes the elapsed time huge when no time was saved, so getPassWord
		// does not block.
		return PreferenceHelper.getInstance(this_).getPreferences().getLong("tag_default_first_psw_time", 1);
	}
	
	final void savePswCommitTime(int refresh) {
		// Writes only while this activity is finishing; at any other time the call stores nothing.
		if (this_.isFinishing()) {
			SharedPreferences.Editor sp = PreferenceHelper.getInstance(this_).getEditor();
			sp.putInt("tag_default_psw_commit_refresh", refresh);
			sp.commit();
		}
	}
	
	private int getPswCommitTime(){
		return PreferenceHelper.getInstance(this_).getPswCommitRefresh();
	}
}
