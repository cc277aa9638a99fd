/*
 * First registration step: the user types a phone number, the next button is enabled only while
 * CommonUtils accepts the trimmed text, and a tap checks it again with PhoneValidator before
 * requesting an SMS verification code. A successful reply opens RegisterSecondActivity with the
 * phone number, and error replies are shown as toasts. A receiver for the "register" action is
 * registered when the view is created and unregistered in onDestroy; it closes this screen when
 * that broadcast arrives.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.util.PhoneValidator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：注册第一步
 * 
 */
public class RegisterOneActivity extends BaseActivity implements View.OnClickListener {
	private EditText phone_et;
	private ImageView clear_tv;
	private TextView btn_next;
	private FinishOnRegisterReceiver mBroadcastReciver;

	public static void open(Context context) {
		Intent intent = new Intent(context, RegisterOneActivity.class);
		context.startActivity(intent);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return, null);
		TextView titleText = (TextView) view.findViewById(R.id.tv_title);
		titleText.setText("注册");
		final ImageView returnIcon = (ImageView) view
				.findViewById(R.id.iv_return);
		returnIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return view;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.activity_register_step1,
				container, false);
		phone_et = (EditText) view.findViewById(R.id.phone_tv);
		clear_tv = (ImageView) view.findViewById(R.id.delete_btn);
		clear_tv.setOnClickListener(this);
		btn_next = (TextView) view.findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		phone_et.addTextChangedListener(new TextWatcher() {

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
				// Re-evaluated after every edit; trimming means surrounding spaces do not keep the
				// button disabled.
				btn_next.setEnabled(CommonUtils.isValidPhoneNumber(s.toString().trim()));
			}
		});
		TextView user_agreement = (TextView) view.findViewById(R.id.user_agreement);
		// LinkMovementMethod is what lets the ClickableSpan receive taps on this TextView.
		user_agreement.setMovementMethod(LinkMovementMethod.getInstance());
		
		String agreement = getString(R.string.lereader_license_txt);
		SpannableString spannableString = new SpannableString(agreement);
		
		SpannableString spannableString2 = new SpannableString(agreement);
		ClickableSpan clickableSpan2 = new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				// ClickableSpan's default drawing paints text in ds.linkColor with an underline,
				// so setting linkColor before calling super gives the link color_464646.
				ds.linkColor = getResources().getColor(R.color.color_464646);
				super.updateDrawState(ds);
			}

			@Override
			public void onClick(View widget) {
				UserAgreementActivity.open(mContext);
			}
		};
		// The clickable part runs from just after the first occurrence of the given character code
		// to the end; if that character is absent, indexOf returns -1 and the span covers the
		// whole text.
		spannableString2.setSpan(clickableSpan2, agreement.indexOf(24847)+1
				, agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		user_agreement.setText(spannableString2);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("register");
		// An existing receiver is reused rather than replaced.
		if (mBroadcastReciver == null) {
			mBroadcastReciver = new FinishOnRegisterReceiver();
		}
		registerReceiver(mBroadcastReciver, intentFilter);
		return view;
	}

	public void getIdentifyCode(final String phone) {
		Map<String, String> params = new HashMap<String, String>();
		// The request sends the number, type "1", and an authorcator from CryptoUtils.sign over
		// the phone, the type and a fixed string.
		params.put("phoneNum", phone);
		params.put("type", "1");
		params.put("authorcator",
				CryptoUtils.sign(phone + "1" + "YOUR_SECRET_KEY",
						"YOUR_SECRET_KEY"));
		StringRequest request = new StringRequest(Request.Method.POST,
				SmsVerify.sendUrl, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String data) {
						Debugs.d("dev", data);
						// The reply is parsed as raw JSON first: a non-null "error" field means an
						// ErrorResponse toast; otherwise it is read as SmsVerify, and code "0"
						// moves to the next step while other codes show desc.
						try {
							JSONObject object = new JSONObject(data);
							if (!object.isNull("error")) {
								ErrorResponse errorResponse = JsonModel
										.parseObject(data,
												ErrorResponse.class);
								if (errorResponse != null) {
									showToast(errorResponse.getError());
								}
							} else {
								SmsVerify smsVerify = JsonModel.parseObject(
										data, SmsVerify.class);
								if (smsVerify != null) {
									if (smsVerify.getCode().equals("0")) {
										RegisterSecondActivity.open(mContext, phone);
									} else
										showToast(smsVerify.getDesc());
								}
							}
						} catch (JSONException e) {
							// Malformed JSON is only printed; no toast is shown.
							e.printStackTrace();
						}
						// Placed after the try/catch so the dialog closes on every
						// success-callback path, including a parse failure.
						dismissProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport errors are only logged and the dialog closed; the user gets no
						// toast.
						Debugs.d("dev", error.toString());
						dismissProgressDialog();
					}
				});
		
		Volley.getInstance().request(request);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_btn:
			phone_et.setText("");
			break;
		case R.id.btn_next:
			String phone = phone_et.getText().toString();
			// This check uses the untrimmed text and a different validator from the one that
			// enables the button.
			if(!PhoneValidator.isPhoneNumber(phone))
			{
				showToast("请输入正确的手机号码!");
				return;
			}
			// Shown before the request is sent; both callbacks in getIdentifyCode dismiss it.
			showProgressDialog();
			getIdentifyCode(phone);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreateView.
		unregisterReceiver(mBroadcastReciver);
		super.onDestroy();
	}

	/**
	 * 收到注册广播后关闭本页面
	 */
	private class FinishOnRegisterReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter lists only "register".
			if (intent.getAction().equals("register")) {
				finish();
			}
		}
	}

}
