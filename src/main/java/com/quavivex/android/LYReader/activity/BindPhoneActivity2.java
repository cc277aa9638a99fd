/*
 * Second step of binding a phone number: it shows the number passed in by open, runs a 60-second
 * countdown before allowing a resend, and submits the SMS code the user types. onCreateView reads
 * the "phone" extra and starts the countdown, so mPhone is set before any click can reach
 * getIdentifyCode or checkIdentifyCode. Both network methods post form parameters with type "3"
 * through the shared Volley instance and branch on the JSON reply: a non-null "error" field shows
 * the server message, otherwise a SmsVerify code of "0" means success. All countdown ticks run on
 * mHandler, which a successful resend and onDestroy clear.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.ErrorResponse;
import com.quavivex.android.LYReader.model.SmsVerify;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.JsonModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity2 extends BaseActivity implements View.OnClickListener {
	private String mPhone;
	/**
	 * Bound to the main looper so the tick Runnable can update views directly.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private TextView resend_btn, back_time, btn_next;
	private EditText code_tv;
	/**
	 * Seconds left; each tick decrements before displaying, so the first label shown reads 59.
	 */
	private int timeNum = 60;

	public static void open(Context context, String phone) {
		Intent intent = new Intent(context, BindPhoneActivity2.class);
		// The key "phone" must match the one read back in onCreateView.
		intent.putExtra("phone", phone);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resend_btn:
			getIdentifyCode(mPhone);
			break;
		case R.id.btn_next:
			// Blank input only shows a toast and sends no request.
			String mCode=code_tv.getText().toString();
			if(TextUtils.isEmpty(mCode)){
				showToast("验证码不能为空!");
				return ;
			}
			checkIdentifyCode(mPhone,mCode);
			break;
		}
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View titleView = mInflater.inflate(R.layout.base_actionbar_return,
				null);
		TextView mTilte = (TextView) titleView.findViewById(R.id.tv_title);
		mTilte.setText("手机绑定");
		ImageView mPhoto = (ImageView) titleView.findViewById(R.id.iv_return);

		mPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		return titleView;
	}

	@Override
	protected View onCreateView(ViewGroup viewGroup, Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.activity_bind_phone, viewGroup,
				false);
		TextView phoneTv = (TextView) view.findViewById(R.id.phone_tv);
		mPhone = getIntent().getStringExtra("phone");
		phoneTv.setText(mPhone);
		code_tv = (EditText) view.findViewById(R.id.code_tv);
		resend_btn = (TextView) view.findViewById(R.id.resend_btn);
		resend_btn.setOnClickListener(this);
		back_time = (TextView) view.findViewById(R.id.back_time);
		btn_next = (TextView) view.findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		// Counting starts as soon as the view is built, so the resend button stays hidden for the
		// first 60 seconds.
		timer();
		return view;
	}

	public void getIdentifyCode(final String phone) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("phoneNum", phone);
		paramMap.put("type", "3");
		paramMap.put("authorcator", CryptoUtils.encrypt(phone + 3 + "YOUR_SECRET_KEY", "YOUR_SECRET_KEY"));
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				SmsVerify.sendUrl, paramMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Debugs.d("cqy", arg0);
						try {
							JSONObject object = new JSONObject(arg0);
							// isNull is true both when the key is absent and when it holds JSON
							// null, so only a real error value takes this branch.
							if (!object.isNull("error")) {
								ErrorResponse error = JsonModel.parseObject(
										arg0, ErrorResponse.class);
								if (error != null) {
									showToast(error.getError());
								}
							} else {
								SmsVerify sms = JsonModel.parseObject(arg0,
										SmsVerify.class);
								if (sms != null) {
									if(!TextUtils.isEmpty(sms.getDesc())){
									showToast(sms.getDesc());}
									if (sms.getCode().equals("0")) {
										// Clearing pending ticks before restarting keeps two
										// chains from decrementing the same counter, which would
										// halve the wait.
										mHandler.removeCallbacksAndMessages(null);
										timeNum = 60;
										timer();
									} else {
										// Any code other than "0" closes the screen after its desc
										// toast.
										finish();
									}
								}
							}
						} catch (JSONException e) {
							// A malformed body is only logged; the user sees no message.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Debugs.d("cqy", arg0.toString());
						showToast("网络异常，请稍后重试");
					}
				});
		Volley.getInstance().request(stringRequest);
	}

	// Counts the resend delay down once per second, then shows the resend button again
	public void timer() {
		// Each run schedules the next one a second later while time remains: 60 becomes 59 after
		// one second, and on the 60th tick timeNum reaches 0, the label hides, resend shows, and
		// the counter resets to 60 so the next call waits a full minute again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				timeNum--;
				back_time.setText("重新发送" + String.valueOf(timeNum));
				if (timeNum > 0) {
					back_time.setVisibility(View.VISIBLE);
					resend_btn.setVisibility(View.GONE);
					timer();
				} else {
					back_time.setVisibility(View.GONE);
					resend_btn.setVisibility(View.VISIBLE);
					timeNum = 60;
				}
			}
		}, 1000);
	}

	
	@Override
	protected void onDestroy() {
		// Drops any queued tick so it cannot run against this destroyed activity's views.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void checkIdentifyCode(final String phone,String code) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("phoneNum", phone);
		paramMap.put("type", "3");
		paramMap.put("smsCode", code);
		paramMap.put("userId", this.getAccount().getUserId());
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				SmsVerify.checkUrl, paramMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Debugs.d("cqy", arg0);
						try {
							JSONObject object = new JSONObject(arg0);
							if (!object.isNull("error")) {
								ErrorResponse error = JsonModel.parseObject(
										arg0, ErrorResponse.class);
								if (error != null) {
									showToast(error.getError());
								}
							} else {
								SmsVerify sms = JsonModel.parseObject(arg0,
										SmsVerify.class);
								if (sms != null) {
									if (sms.getCode().equals("0")) {
										showToast("绑定完成");
										// Updates the cached current user, then broadcasts the
										// "bind_phone" action so receivers registered for it can
										// refresh before this screen closes.
										AccountManager.getInstance().getCurrentUser().setPhone(phone);
										Intent intent = new Intent();
										intent.setAction("bind_phone");
										sendBroadcast(intent);
										finish();
									} else {
										// On a rejected code the screen stays open so the user can
										// correct it and retry.
										showToast(sms.getDesc());
									}
								}
							}
						} catch (JSONException e) {
							// As with the resend reply, a malformed body is only logged.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Debugs.d("cqy", arg0.toString());
						showToast("网络异常，请稍后重试");
					}
				});
		Volley.getInstance().request(stringRequest);
	}

}
