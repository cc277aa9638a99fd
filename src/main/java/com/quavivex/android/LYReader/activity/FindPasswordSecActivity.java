/*
 * Second step of password recovery: takes the phone from the "phone" extra, shows it, and collects
 * the SMS code and a new password. Next is enabled only when the code is exactly 6 characters and
 * the password at least 6. The two text watchers track this in isCodeOK and isPasswordOK.
 * Submitting posts the code and the hashed password to SmsVerify.findPwdUrl. On code "0" it
 * broadcasts "find_password" so FindPasswordActivity closes, then opens LoginActivity and
 * finishes. A 60-second countdown on mHandler switches between the countdown label and the resend
 * button; it starts in onCreateView and restarts after a successful resend.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.SmsVerify;
import com.quavivex.android.LYReader.model.ErrorResponse;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.JsonModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordSecActivity extends BaseActivity implements View.OnClickListener{
	
	private String mPhone;
	private EditText code_tv, password_et;
	private TextView resend_btn, back_time, btn_next;
	private CheckBox check_show_password;
	/**
	 * Bound to the main looper, so countdown ticks run on the UI thread and may update views;
	 * onDestroy clears its pending callbacks.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Seconds left before a resend is offered. timer decrements it before showing it, so the first
	 * tick shows 59. It goes back to 60 when the countdown ends or a resend succeeds.
	 */
	private int timeNum = 60;
	private boolean isCodeOK = false;
	private boolean isPasswordOK = false;
	
	public static void open(Context context, String mPhone) {
		Intent intent = new Intent(context, FindPasswordSecActivity.class);
		intent.putExtra("phone", mPhone);
		context.startActivity(intent);
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("找回密码");
		ImageView iv_return = (ImageView) view.findViewById(R.id.iv_return);
		iv_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		return view;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.activity_find_password2, container, false);
		TextView phone_tv = (TextView) view.findViewById(R.id.phone_tv);
		// The phone put in the extra by open; it is kept in mPhone for both the submit and the
		// resend request.
		mPhone = getIntent().getStringExtra("phone");
		phone_tv.setText(mPhone);
		code_tv = (EditText) view.findViewById(R.id.code_tv);
		resend_btn = (TextView) view.findViewById(R.id.resend_btn);
		resend_btn.setOnClickListener(this);
		back_time = (TextView) view.findViewById(R.id.back_time);
		btn_next = (TextView) view.findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		password_et = (EditText) view.findViewById(R.id.password_et);
		check_show_password = (CheckBox) view.findViewById(R.id.check_show_password);
		check_show_password.setOnCheckedChangeListener(listener );
		code_tv.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The code is judged by length only: exactly 6 characters of any content. Each
				// watcher recomputes the button from both flags, so editing either field combines
				// its new result with the other field's last one.
				if(s.length()==6){
					isCodeOK = true;
				}else{
					isCodeOK = false;
				}
				if(isCodeOK&&isPasswordOK){
					btn_next.setEnabled(true);
				}else{
					btn_next.setEnabled(false);
				}
			}
		});
		password_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// At least 6 characters, the same minimum onClick checks again before submitting.
				if(s.length()>=6){
					isPasswordOK = true;
				}else{
					isPasswordOK = false;
				}
				if(isCodeOK&&isPasswordOK){
					btn_next.setEnabled(true);
				}else{
					btn_next.setEnabled(false);
				}
			}
		});
		// The countdown starts as soon as the view is built, matching the code
		// FindPasswordActivity sends before opening this screen.
		timer();
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			String code = code_tv.getText().toString();
			String password = password_et.getText().toString();
			// These checks repeat the length rules enabled by the watchers and give a separate
			// toast for an empty code, an empty password and a short password; the code's exact
			// length is not rechecked here.
			if(TextUtils.isEmpty(code)){
				showToast("验证码不能为空!");
				return;
			}
			if(TextUtils.isEmpty(password)){
				showToast("密码不能为空!");
				return;
			}
			if(password.length()<6){
				showToast("密码不低于6位数");
				return;
			}
			checkIdentifyCode(mPhone, code, password);
			break;
		case R.id.resend_btn:
			getIdentifyCode(mPhone);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each tick posts the next one a second later, so a single chain runs at a time. From 60,
	 * ticks show 59, 58 … 1 with the label visible. The tick that reaches 0 hides the label, shows
	 * the resend button, resets timeNum to 60 and posts no further tick.
	 */
	public void timer() {
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				timeNum -= 1;
				back_time.setText("重新发送" + String.valueOf(timeNum) ) ;
	        	if (timeNum > 0) {
	        		back_time.setVisibility(View.VISIBLE);
	        		resend_btn.setVisibility(View.GONE);
	        		timer();
				}else {
					back_time.setVisibility(View.GONE);
					resend_btn.setVisibility(View.VISIBLE);
					timeNum = 60;
				}
	        	
			}
		}, 1000);
	}
	
	@Override
	protected void onDestroy() {
		// Removing every pending callback stops the countdown chain so no tick touches views after
		// destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	
	/**
	 * 显示密码
	 */
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each branch puts the cursor back at the end of the text after switching the input
			// type, so typing resumes after the last character.
			if (!isChecked) {
				password_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				password_et.setSelection(password_et.getText().toString().length());
			} else {
				password_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				password_et.setSelection(password_et.getText().toString().length());
			}
		}
	};
	
	/**
	 * Only CryptoUtils.hash(password) is sent as the new password. The authorcator is signed over
	 * the phone, "2", the code, that same hash and the key string, in that order, so changing any
	 * field or the order changes the signature the request carries.
	 */
	public void checkIdentifyCode(final String phone, String code, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNum", phone);
		params.put("type", "2");
		params.put("smsCode", code);
		params.put("newPwd", CryptoUtils.hash(password));
		String source = phone + "2" + code + CryptoUtils.hash(password) + "YOUR_SECRET_KEY";
		String authorcator = CryptoUtils.sign(source, "YOUR_SECRET_KEY");
		params.put("authorcator", authorcator);
		StringRequest r = new StringRequest(Request.Method.POST, SmsVerify.findPwdUrl, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Debugs.d("dbg", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// status error 时代表发生错误
							if (!jsonObject.isNull("error")) {
								ErrorResponse errorResponse = JsonModel.parseObject(
										response, ErrorResponse.class);
								if (errorResponse != null) {
									showToast(errorResponse.getError());
								}
							} else {
								SmsVerify smsVerify = JsonModel.parseObject(response,
										SmsVerify.class);
								if (smsVerify != null) {
									if (smsVerify.getCode().equals("0")) {
										Intent intent = new Intent();
										intent.setAction("find_password");
										sendBroadcast(intent);
										LoginActivity.open(mContext);
										finish();
									} else {
										// Any non-zero code shows the description, without the
										// empty check used in getIdentifyCode.
										showToast(smsVerify.getDesc());
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Failure is only logged; the user sees no message and can press Next
						// again.
						Debugs.d("dbg", error.toString());
					}
				});

		Volley.getInstance().request(r);
	}
	
	/**
	 * Sends the same fields and signature as FindPasswordActivity.getIdentifyCode, but handles the
	 * reply differently: it drives the countdown and can close this screen.
	 */
	public void getIdentifyCode(final String phone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNum", phone);// 手机号
		params.put("type", "2");
		String authorcator = CryptoUtils.sign(phone + "2" + "YOUR_SECRET_KEY", "YOUR_SECRET_KEY");
		params.put("authorcator", authorcator);
		StringRequest r = new StringRequest(Request.Method.POST, SmsVerify.sendUrl, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Debugs.d("dbg", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// status error 时代表发生错误
					if (!jsonObject.isNull("error")) {
						ErrorResponse errorResponse = JsonModel.parseObject(response, ErrorResponse.class);
						if (errorResponse != null) {
							showToast(errorResponse.getError());
						}
					} else {
						SmsVerify smsVerify = JsonModel.parseObject(response, SmsVerify.class);
						if (smsVerify != null) {
							// The description is shown for any code whenever it is non-empty,
							// before the code decides what follows.
							if (!TextUtils.isEmpty(smsVerify.getDesc())) {
								showToast(smsVerify.getDesc());
							}
							// On "0", the pending tick is removed before timeNum is reset and
							// timer restarts, so only one chain decrements timeNum. Any other code
							// finishes this screen.
							if (smsVerify.getCode().equals("0")) {
								mHandler.removeCallbacksAndMessages(null);
								timeNum = 60;
								timer();
							} else {
								finish();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("dbg", error.toString());
				// Unlike the submit request, a network failure here does show a toast.
				showToast("网络异常，请稍后重试");
			}
		});

		Volley.getInstance().request(r);
	}

}
