/*
 * Second registration step: shows the phone number passed in as an extra, takes the SMS code the
 * user types and posts it to the check endpoint, opening the third step when the server answers
 * with code "0". A one-second countdown on a main-thread handler keeps the resend button hidden
 * until it reaches zero, and a successful resend restarts that countdown from 60. A receiver for
 * the "register" action finishes this screen once the third step broadcasts success. The receiver
 * is registered in onCreateView and unregistered in onDestroy, so those two must stay paired.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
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
import com.quavivex.android.LYReader.model.ErrorResponse;
import com.quavivex.android.LYReader.model.SmsVerify;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.JsonModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第2步
 */
public class RegisterSecondActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Read from the "phone" extra in onCreateView, then reused by both requests and handed on to
	 * the third step.
	 */
	private String mPhone;
	private EditText code_tv;
	private TextView resend_btn;
	private TextView back_time, btn_next;
	/**
	 * Bound to the main looper so countdown ticks can touch views directly; its queue is cleared
	 * before a restart and on destroy.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Seconds left on the countdown; each tick decrements before drawing, so the first label shown
	 * reads 59.
	 */
	private int timeNum = 60;
	private RegisterReceiver mBroadcastReciver;

	/**
	 * The "phone" key must match the getStringExtra call in onCreateView.
	 */
	public static void open(Context mContext, String phone) {
		Intent intent = new Intent(mContext, RegisterSecondActivity.class);
		intent.putExtra("phone", phone);
		mContext.startActivity(intent);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionbar = mInflater.inflate(
				R.layout.base_actionbar_return, null);
		TextView title = (TextView) actionbar.findViewById(R.id.tv_title);
		title.setText("注册");
		ImageView return_iv = (ImageView) actionbar
				.findViewById(R.id.iv_return);
		return_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterSecondActivity.this.finish();
			}
		});
		return actionbar;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.activity_register_step2,
				container, false);
		TextView phone_tv = (TextView) view.findViewById(R.id.phone_tv);
		mPhone = getIntent().getStringExtra("phone");
		phone_tv.setText(mPhone);

		code_tv = (EditText) view.findViewById(R.id.code_tv);
		resend_btn = (TextView) view.findViewById(R.id.resend_btn);
		resend_btn.setOnClickListener(this);
		// Resend starts hidden; the countdown started at the end of this method reveals it only
		// after reaching zero.
		resend_btn.setVisibility(View.INVISIBLE);
		back_time = (TextView) view.findViewById(R.id.back_time);
		back_time.setOnClickListener(this);
		btn_next = (TextView) view.findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		code_tv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String sequence = s.toString();
				// Next is enabled only for non-blank input after trimming, so "   " disables it,
				// while onClick still checks the untrimmed text.
				if (!TextUtils.isEmpty(sequence.trim())) {
					btn_next.setEnabled(true);
				} else {
					btn_next.setEnabled(false);
				}
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction("register");
		// Created once and reused if onCreateView runs again, so onDestroy unregisters the same
		// instance.
		if (mBroadcastReciver == null) {
			mBroadcastReciver = new RegisterReceiver();
		}
		registerReceiver(mBroadcastReciver, filter);
		timer();
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resend_btn:
			getIdentifyCode(mPhone);
			break;

		case R.id.btn_next:
			String code_str = code_tv.getText().toString();
			if (!TextUtils.isEmpty(code_str)) {
				// The progress dialog shown here is dismissed by both the success and the error
				// listener of checkIdentifyCode.
				showProgressDialog();
				checkIdentifyCode(mPhone, code_str);
			} else {
				showToast("验证码不能为空!");
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Posts phoneNum, type "1" and smsCode; the response either carries an "error" field, shown as
	 * a toast, or an SmsVerify whose code decides whether to advance.
	 */
	public void checkIdentifyCode(final String phoneNum, String code) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNum", phoneNum);
		params.put("type", "1");
		params.put("smsCode", code);
		StringRequest request = new StringRequest(Request.Method.POST,
				SmsVerify.checkUrl, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String responseData) {
						handleCheckResponse(responseData);
					}

					private void handleCheckResponse(String responseData) {
						Debugs.d("cqy", responseData);

						try {
							JSONObject jsonObject = new JSONObject(responseData);
							// A present, non-null "error" key marks failure, and the whole body is
							// then parsed as an ErrorResponse instead of an SmsVerify.
							if (!jsonObject.isNull("error")) {
								ErrorResponse errorResponse = JsonModel
										.parseObject(responseData,
												ErrorResponse.class);
								if (errorResponse != null) {
									showToast(errorResponse.getError());
								}
							} else {
								SmsVerify smsVerifyRes = JsonModel
										.parseObject(responseData,
												SmsVerify.class);
								if (smsVerifyRes != null) {
									// Code "0" means the SMS code was accepted; this screen stays
									// open underneath until the "register" broadcast finishes it.
									if (smsVerifyRes.getCode().equals("0")) {
										RegisterThirdActivity.open(mContext,
												mPhone);
									} else {
										showToast(smsVerifyRes.getDesc());
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Placed after the try/catch so a body that is not valid JSON still closes
						// the dialog.
						dismissProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Debugs.d("cqy", error.toString());
						dismissProgressDialog();
					}
				});
		Volley.getInstance().request(request);
	}

	/**
	 * Requests a new SMS code; the authorcator parameter is CryptoUtils.encrypt of the phone, the
	 * type "1" and a constant, keyed by that same constant.
	 */
	public void getIdentifyCode(final String phoneNum) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNum", phoneNum);
		params.put("type", "1");
		String authencator = CryptoUtils.encrypt(phoneNum + "1"
				+ "YOUR_SECRET_KEY", "YOUR_SECRET_KEY");
		params.put("authorcator", authencator);
		StringRequest request = new StringRequest(Request.Method.POST,
				SmsVerify.sendUrl, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String responseData) {
						handleSendResponse(responseData);
					}

					private void handleSendResponse(String responseData) {
						Debugs.d("cqy", responseData);

						try {
							JSONObject jsonObject = new JSONObject(responseData);
							if (!jsonObject.isNull("error")) {
								ErrorResponse errorResponse = JsonModel
										.parseObject(responseData,
												ErrorResponse.class);
								if (errorResponse != null) {
									showToast(errorResponse.getError());
								}
							} else {
								SmsVerify smsVerifyRes = JsonModel
										.parseObject(responseData,
												SmsVerify.class);
								if (smsVerifyRes != null) {
									if (!TextUtils.isEmpty(smsVerifyRes
											.getDesc())) {
										// Any non-empty desc is shown, whether the send succeeded
										// or not.
										showToast(smsVerifyRes.getDesc());
									}
									if (smsVerifyRes.getCode().equals("0")) {
										// Pending ticks are removed first so only one countdown
										// chain runs before timeNum is reset to 60 and restarted.
										mHandler.removeCallbacksAndMessages(null);
										timeNum = 60;
										timer();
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
						Debugs.d("cqy", error.toString());
						showToast("网络异常，请稍后重试");
					}
				});

		Volley.getInstance().request(request);
	}

	/**
	 * Schedules one tick after 1000 ms, and each tick reschedules itself while timeNum stays above
	 * zero; the tick that takes it from 1 to 0 swaps back_time for the resend button and stops.
	 */
	public void timer() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				timeNum -= 1;
				back_time.setText("重新发送" + String.valueOf(timeNum));
				if (timeNum > 0) {
					back_time.setVisibility(View.VISIBLE);
					resend_btn.setVisibility(View.INVISIBLE);
					timer();
				} else {
					back_time.setVisibility(View.INVISIBLE);
					resend_btn.setVisibility(View.VISIBLE);
					// Reset so the next timer() call counts a full 60 seconds again.
					timeNum = 60;
				}

			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		// Removing callbacks stops ticks from touching views after the activity is gone.
		unregisterReceiver(mBroadcastReciver);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Finishes this screen when RegisterThirdActivity broadcasts the "register" action after a
	 * successful registration.
	 */
	private class RegisterReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("register")) {
				finish();
			}
		}
	}
}
