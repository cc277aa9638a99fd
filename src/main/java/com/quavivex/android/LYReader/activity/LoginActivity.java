/*
 * Login screen that checks the phone number and password fields, posts them to the login URL, and
 * on success stores the user, fires a login score request and moves to MainActivity. Registration
 * and password recovery open from their buttons, while WeChat login runs ThirdLogin for a result;
 * result code 1 makes onActivityResult copy the returned profile fields onto the current user. A
 * broadcast receiver registered in onCreateView for the "register" action closes this screen, and
 * onDestroy unregisters it.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.ErrorResponse;
import com.quavivex.android.LYReader.model.ScoreLimitInfo;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.util.AppConfig;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.DeviceUtils2;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.thirdParty.ThirdLogin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{

	public static void open(Context context){
		context.startActivity(new Intent(context,LoginActivity.class));
	}
	
	/**
	 * Result code that onActivityResult treats as a successful third-party login; any other code
	 * leaves this screen open.
	 */
	public static final int SUCCESS_RESULT_CODE = 1;
	
	private TextView mLogin,mRegister,mForgetPassword;
	private RelativeLayout mWeixinLogin;
	private EditText userName,passWord;
	/**
	 * Created once and registered in onCreateView, then unregistered in onDestroy, so both calls
	 * use the same instance.
	 */
	private LoginReceiver mBroadcastReciver;
	
	@SuppressLint("InflateParams")
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
        View actionBar = mInflater.inflate(R.layout.base_actionbar_return, null);
        TextView title = (TextView)actionBar.findViewById(R.id.tv_title);
        title.setText("登录");
        ImageView backIcon = (ImageView) actionBar.findViewById(R.id.iv_return);
        backIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        // The back icon and title are set up but hidden, so the bar shows only its background
        // colour.
        backIcon.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        actionBar.setBackgroundColor(Color.parseColor("#f8f8f8"));
        return actionBar;
    }
	
	@Override
	protected View onCreateView(ViewGroup container,
			Bundle savedInstanceState) {
		View v = mInflater.inflate(R.layout.activity_login, container, false);
		mLogin = (TextView) v.findViewById(R.id.login_btn);
		mRegister = (TextView) v.findViewById(R.id.register_btn);
		mForgetPassword = (TextView) v.findViewById(R.id.forget_password_btn);
		mWeixinLogin = (RelativeLayout) v.findViewById(R.id.weixin_login_btn);
		userName = (EditText) v.findViewById(R.id.user_name_tv);
		passWord = (EditText) v.findViewById(R.id.password_tv);
		
		mLogin.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		mForgetPassword.setOnClickListener(this);
		mWeixinLogin.setOnClickListener(this);
		
		// Listening for "register" lets a finished registration flow close this login screen; the
		// receiver is created only if none exists yet.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("register");
        if (mBroadcastReciver == null)
            mBroadcastReciver = new LoginReceiver();
        registerReceiver(mBroadcastReciver, mFilter);
		return v;
	}
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_btn://登录			
			
			// Each empty field gets its own toast, so with both empty two toasts are queued; login
			// runs only when both are non-empty, and the text is sent as typed, without trimming.
			final String userNameStr = userName.getText().toString();
            final String passWordStr = passWord.getText().toString();
            if (userNameStr.isEmpty()) {
            	showToast("手机号不能为空");
            }
            if (passWordStr.isEmpty()) {
            	showToast("密码不能为空");
            }
            if (!userNameStr.isEmpty() && !passWordStr.isEmpty())
            	login(userNameStr, passWordStr);
            
			break;
		case R.id.register_btn://注册
			RegisterOneActivity.open(mContext);
			break;
		case R.id.forget_password_btn://忘记密码
			FindPasswordActivity.open(mContext);
			break;
		// The platform goes under the extra key "paltform" with value "weixin"; request code 11 is
		// not checked later, because onActivityResult reacts to the result code alone.
		case R.id.weixin_login_btn://登录微信
			Intent weixinIntent = new Intent();
			weixinIntent.setClass(mContext, ThirdLogin.class);
			weixinIntent.putExtra("paltform", "weixin");
			LoginActivity.this.startActivityForResult(weixinIntent,11);
			break;

		default:
			break;
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The profile update runs only when a current user exists and data was returned, but
		// MainActivity is opened and this screen finished either way.
		if (resultCode == SUCCESS_RESULT_CODE) {
			User user = AccountManager.getInstance().getCurrentUser();
			if(user!=null && data!=null){
				String photoUrl = data.getStringExtra("photoUrl");
				String name = data.getStringExtra("userName");
				user.setLocation(data.getStringExtra("location"));
				user.setPhotoUrl(photoUrl);
				user.setNickname(name);
				// sex is parsed as an integer only when the extra is non-empty, so a missing value
				// keeps the user's existing sex.
				if(!TextUtils.isEmpty(data.getStringExtra("sex"))){
					user.setSex(Integer.parseInt(data.getStringExtra("sex")));
				}
				AccountManager.getInstance().updateUserInfo(user,null, null);
			} 
			Intent mIntent = new Intent().setClass(mContext,  MainActivity.class);
			startActivity(mIntent);
			this.finish();
		}
	}
	/**
	 * 登录
	 * 
	 * @param loginName
	 * @param pwd
	 */
	private void login(final String loginName, final String pwd) {
		// These names label request headers, not body fields; the body built by getBody uses
		// "account" and "password" instead.
		final String KEY_LOGIN_USER_NAME = "userName";
		final String KEY_LOGIN_PASSWORD = "password";
		final String KEY_LOGIN_SOURCE = "source";
		final String VALUE_LOGIN_SOURCE = "12";
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleLogin(response);
			}
			public void handleLogin(String response) {
				Debugs.d("leyue", response);
				try {
					JSONObject result = new JSONObject(response);
					// A response with a non-null "error" value is treated as failure and its
					// message shown; anything else is parsed as the logged-in User.
					if (!result.isNull("error")) {
						ErrorResponse errorResponse = JsonModel.parseObject(response, ErrorResponse.class);
						if (errorResponse != null) {
							showToast(errorResponse.getError());
						}
					} else {
						final User currentUser = JsonModel.parseObject(response, User.class);
						// If the response parses to no User, nothing further happens: no toast,
						// and the screen stays open.
						if (currentUser != null) {
							AccountManager.getInstance().saveUser(currentUser);
							showToast("登录成功");
							Response.Listener<String> receiver = new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									handleScores(response);
								}
								public void handleScores(String response) {
									Debugs.d("cqy", response);
									ScoreLimitInfo scoreLimitInfo = JsonModel.parseObject(response, ScoreLimitInfo.class);
									if (scoreLimitInfo == null) {
										return;
									}
									
									// The score response sets the current user's score to the
									// reported total limit; record status 0 also shows the custom
									// centred login toast.
									AccountManager.getInstance().getCurrentUser().setScore(scoreLimitInfo.getAllLimitScore());
									if(scoreLimitInfo.getRecordStatus()==0){
										View layout = mInflater.inflate(R.layout.toast_login, null);
										Toast toast = new Toast(mContext);
										toast.setView(layout);
										toast.setDuration(Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
									}
								
								}
								
							};
							Response.ErrorListener errorListener = new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									showToast("登陆失败，请重试!");
								}
							};
							// The score request is fired without waiting: the code goes straight
							// on to open MainActivity and finish, so its callbacks arrive after
							// this screen has closed, and its failure toast reuses the login
							// failure text.
							ScoreLimitInfo.postScore(currentUser.getId(), receiver, errorListener, 15, "ANDROID_LOGIN", DeviceUtils2.getSubscriberId(mContext), 1);
							
							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
							LoginActivity.this.startActivity(intent);
							
							LoginActivity.this.finish();
						}
					}

				} catch (JSONException e1) {
					// Malformed JSON is reported to the user as a login failure, the same as a
					// network error.
					e1.printStackTrace();
					showToast("登陆失败，请重试!");
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("登陆失败，请重试!");
				Debugs.d("leyue", error.toString());
			}
		};

		Map<String, String> map = getBody(loginName, pwd);
		// The password is encrypted with CryptoUtils both in the body map and in the headers,
		// which also carry device, network, channel and app version details.
		StringRequest request = new StringRequest(Request.Method.POST, User.LOGIN_URL, map, listener, errorListener) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put(KEY_LOGIN_USER_NAME, loginName);
				headers.put(KEY_LOGIN_PASSWORD, CryptoUtils.encrypt(pwd));
				headers.put(KEY_LOGIN_SOURCE, VALUE_LOGIN_SOURCE);
				headers.put("releaseChannel", AppConfig.channelName);
				headers.put("salesChannel", AppConfig.deviceModel);
				headers.put("terminalType",DeviceUtils2.getDeviceManufacturer());
				headers.put("terminalBrand", DeviceUtils2.getDeviceModel());
				headers.put("netWork", DeviceUtils2.getNetworkType(mContext));
				headers.put("mobileOperator", DeviceUtils2.getSimOperatorName(mContext));
				// Location is sent as an empty string and authorization as the fixed value
				// "default".
				headers.put("Location", "");
				headers.put("version", AppConfig.appVersionName);
				headers.put("deviceId", DeviceUtils2.getSubscriberId(mContext));
				headers.put("authorization", "default");
				return headers;
			}

		};
		Volley.getInstance().request(request);
	}
	
	/**
	 * Builds the POST body: the login name under "account" and the encrypted password under
	 * "password".
	 */
	public Map<String, String> getBody(String loginName, String pwd) {
		final String INDEX_LOGIN_NAME = "account";
		final String INDEX_LOGIN_PWD = "password";
		Map<String, String> mHashMap = new HashMap<String, String>();
		mHashMap.put(INDEX_LOGIN_NAME, loginName);
		mHashMap.put(INDEX_LOGIN_PWD, CryptoUtils.encrypt(pwd));
		return mHashMap;
	}
	
	private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 如果收到注册广播，则登录框消失
            String action = intent.getAction();
            if (action.equals("register")) {
            	finish();
            }
        }
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreateView so the receiver does not outlive the
		// activity.
		unregisterReceiver(mBroadcastReciver);
	}
	
}
