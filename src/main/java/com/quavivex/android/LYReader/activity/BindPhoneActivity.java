/*
 * First step of binding a phone number: the user types a number, and the next button validates it
 * and posts an SMS verification request. When the reply's code is "0", BindPhoneActivity2 opens
 * with the number; error replies and other codes show a toast instead. isBind blocks a second
 * request while one is pending, and both the success and error listeners clear it. A "bind_phone"
 * broadcast finishes this screen; the receiver is registered in onCreateView and unregistered in
 * onDestroy.
 */
package com.quavivex.android.LYReader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.model.ErrorResponse;
import com.quavivex.android.LYReader.model.SmsVerify;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.util.PhoneValidator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：绑定手机的第一步，填写手机号，获取验证码
 * 
 */
public class BindPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	/** 启动类 @param context 上下文参数 */
	public static void open(Context context) {
		Intent intent = new Intent(context, BindPhoneActivity.class);
		context.startActivity(intent);
	}

	private EditText phone_et;
	private ImageView clear_tv;
	private TextView btn_next;
	private BindPhoneReceiver mBroadcastReciver;
	/**
	 * Becomes true once a code request is queued and goes back to false when its response or error
	 * is handled. Taps on the next button in between send nothing.
	 */
	private boolean isBind = false;

	/** 创建顶部导航条 */
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_title);
		tv.setText("手机绑定");
		ImageView return_iv = (ImageView) view.findViewById(R.id.iv_return);
		return_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return view;
	}

	/** 初始化view */
	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.activity_find_password1,
				container, false);
		phone_et = (EditText) view.findViewById(R.id.phone_tv);
		clear_tv = (ImageView) view.findViewById(R.id.delete_btn);
		clear_tv.setOnClickListener(this);
		btn_next = (TextView) view.findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("bind_phone");
		if (mBroadcastReciver == null) {
			mBroadcastReciver = new BindPhoneReceiver();
		}
		// This must stay paired with the unregisterReceiver call in onDestroy, and both use the
		// single instance created above.
		registerReceiver(mBroadcastReciver, filter);
		return view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReciver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_btn:
			phone_et.setText("");
			break;
		case R.id.btn_next:
			String phone = phone_et.getText().toString();
			// An invalid number only shows a toast. A valid one sends a request only if none is
			// pending.
			if (PhoneValidator.isPhoneNumber(phone)) {
				if (!isBind) {
					getIdentifyCode(phone);
					isBind = true;
				}
			} else {
				showToast("请输入正确的手机号码!");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 获取验证码 phoneNum 手机号码
	 */
	public void getIdentifyCode(final String phoneNum) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("phoneNum", phoneNum);
		// The type value "3" is also part of the string passed to CryptoUtils.encrypt: the phone
		// number, then "3", then the key constant. Changing one without the other changes the
		// authorcator value sent.
		param.put("type", "3");
		param.put(
				"authorcator",
				CryptoUtils.encrypt(phoneNum + "3" + "YOUR_SECRET_KEY",
						"YOUR_SECRET_KEY"));
		StringRequest req = new StringRequest(Request.Method.POST, SmsVerify.sendUrl,
				param, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						handleIdentifyResponse(response);
					}

					public void handleIdentifyResponse(String response) {
						Debugs.d("dbg", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A reply with a non-null "error" field is read as an ErrorResponse
							// and its text is toasted. Any other reply is read as SmsVerify.
							if (!jsonObject.isNull("error")) {
								ErrorResponse errorResponse = JsonModel
										.parseObject(response,
												ErrorResponse.class);
								if (errorResponse != null) {
									showToast(errorResponse.getError());
								}
							} else {
								SmsVerify info = JsonModel.parseObject(
										response, SmsVerify.class);
								if (info != null) {
									// Code "0" moves on to the next step with the same number. Any
									// other code shows its description, but only when that is
									// non-empty.
									if (info.getCode().equals("0")) {
										// 短信验证成功
										BindPhoneActivity2.open(mContext,
												phoneNum);
									} else if (!TextUtils.isEmpty(info.getDesc())) {
										showToast(info.getDesc());
									}
								}
							}
						} catch (JSONException e) {
							// Malformed JSON is only logged. The isBind reset sits after the try
							// block, so a JSONException still clears it.
							e.printStackTrace();
						}
						isBind = false;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Debugs.d("dbg", arg0.toString());
						// A network failure also clears the flag, so the user can tap again to
						// retry.
						isBind = false;
					}
				});
		Volley.getInstance().request(req);
	}

	private class BindPhoneReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("bind_phone")) {
				// The screen is closed whenever a "bind_phone" broadcast is received.
				BindPhoneActivity.this.finish();
			}
		}
	}
}
