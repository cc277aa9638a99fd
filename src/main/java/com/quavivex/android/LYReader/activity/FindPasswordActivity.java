/*
 * First step of password recovery: the user types a phone number, and a valid one is sent in a
 * signed POST to SmsVerify.sendUrl with type "2" to request an SMS code. A reply with code "0"
 * opens FindPasswordSecActivity with the same phone; an "error" field or a non-empty description
 * is shown as a toast. A receiver for the "find_password" action closes this screen, and
 * FindPasswordSecActivity sends that action after a successful reset, so both steps close
 * together. The progress dialog opened on submit is closed in both the response and the error
 * listener.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.quavivex.android.LYReader.model.SmsVerify;
import com.quavivex.android.LYReader.model.ErrorResponse;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.util.PhoneValidator;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.JsonModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText phone_et;
	private ImageView clear_tv;
	private TextView btn_next;
	
	public static void open(Context mContext) {
		Intent intent = new Intent(mContext, FindPasswordActivity.class);
		mContext.startActivity(intent);	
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
		View view = mInflater.inflate(R.layout.activity_find_password1, container, false);
		phone_et = (EditText) view.findViewById(R.id.phone_tv);
		clear_tv = (ImageView) view.findViewById(R.id.delete_btn);
		clear_tv.setOnClickListener(this);
		btn_next = (TextView) view.findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		// Next is enabled only while the trimmed text passes CommonUtils.isValidPhoneNumber;
		// onClick then applies a second check, PhoneValidator.isMobileNumber, to the untrimmed
		// text.
		phone_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				btn_next.setEnabled(CommonUtils.isValidPhoneNumber(s.toString().trim()));
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("find_password");
		// The receiver is created once and reused; this registration pairs with the unregister in
		// onDestroy.
		if( mBroadcastReciver == null ) {
			mBroadcastReciver = new PasswordResetReceiver();
		}
		registerReceiver(mBroadcastReciver, filter);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_btn:
			phone_et.setText("");
			break;
		case R.id.btn_next:
			String phone = phone_et.getText().toString();
			if (!PhoneValidator.isMobileNumber(phone)) {
				showToast("请输入正确的手机号码!");
				return;
			}
			// The dialog opened here is closed by whichever listener in getIdentifyCode runs.
			showProgressDialog();
			getIdentifyCode(phone);
			break;
		default:
			break;
		}
	}
	
	private PasswordResetReceiver mBroadcastReciver;
	private class PasswordResetReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter holds only "find_password", so this check matches it; receiving it ends
			// this screen once the reset in FindPasswordSecActivity succeeds.
			if (intent.getAction().equals("find_password")) {
				finish();
			}
		}
	}
	
	@Override
    protected void onDestroy() {
    	// Unregistering before super.onDestroy keeps the receiver from outliving the activity.
    	unregisterReceiver(mBroadcastReciver);
    	super.onDestroy();
    }
	
	/**
	 * Sends phoneNum and type "2", plus an authorcator that CryptoUtils.sign computes over the
	 * phone, then "2", then the key string, i.e. over the same values sent;
	 * FindPasswordSecActivity.getIdentifyCode builds the same request for a resend.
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
							// Only code "0" moves on to FindPasswordSecActivity; any other code
							// shows its description, and only when that is non-empty.
							if (smsVerify.getCode().equals("0")) {
								FindPasswordSecActivity.open(mContext, phone);
							} else {
								if (!TextUtils.isEmpty(smsVerify.getDesc())) {
									showToast(smsVerify.getDesc());
								}
							}
						}
					}
				} catch (JSONException e) {
					// Unparseable JSON is only logged; execution still reaches the dialog
					// dismissal below.
					e.printStackTrace();
				}
				dismissProgressDialog();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("dbg", error.toString());
				// Network errors are only logged, with no toast, but the dialog is closed so the
				// screen can be used again.
				dismissProgressDialog();
			}
		});

		Volley.getInstance().request(r);
	}
	
}
