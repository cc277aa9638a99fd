/*
 * Lets a user enter a phone number and an SMS code, then either order a flow package or, when
 * opened with a non-blank "bind" extra, activate one already ordered. Sending a code goes through
 * FeeApi.requestOrderCode when ordering, or a signed POST to SmsVerify.sendUrl when activating,
 * and a successful send starts a 60-second resend countdown on the main-thread handler. The open
 * button either orders through FeeApi.orderProduct, or first confirms with queryPkgOrdered that
 * the number has a package and then checks the code. Both paths end in songLeDou, whose reply sets
 * mApp.status, broadcasts UPDATE_WOFREE_READCIRCLE and finishes, or falls back to updateWoRecode
 * or checeOrderStatus, which do the same on success.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.quavivex.android.LYReader.model.ErrorInfo;
import com.quavivex.android.LYReader.model.ErrorResponse;
import com.quavivex.android.LYReader.model.ScoreBalance;
import com.quavivex.android.LYReader.model.SmsVerify;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.DeviceUtils;
import com.quavivex.android.LYReader.util.FeeApi;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.util.PhoneValidator;
import com.quavivex.android.LYReader.util.TextHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderWoFreeActivity extends BaseActivity implements
		View.OnClickListener {

	EditText et_code, et_phone_num;
	TextView tv_sendcode;
	Button btn_open;
	/**
	 * Seconds left in the resend countdown; each tick lowers it by one, and it is reset to 60 when
	 * it reaches zero.
	 */
	private int timeNum = 60;
	/**
	 * Bound to the main looper so countdown ticks may touch views; onDestroy clears it so no tick
	 * runs after the activity is gone.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	// 非空时激活已订购的流量包，为空时订购
	String strBind;
	TextView tv_wo_title;

	/**
	 * Opens in order mode, because strBind stays null.
	 */
	public static void open(Context context) {
		Intent intent = new Intent(context, OrderWoFreeActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Opens in activation mode when bind is non-blank, which switches both the title and the
	 * send-code and open actions.
	 */
	public static void open(Context context, String bind) {
		Intent intent = new Intent(context, OrderWoFreeActivity.class);
		intent.putExtra("bind", bind);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so strBind is already set if the base class builds the view
		// during that call.
		strBind = getIntent().getStringExtra("bind");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionbar = mInflater.inflate(R.layout.base_actionbar_return, null);
		((TextView)actionbar.findViewById(R.id.tv_title)).setText("乐阅会员服务");
		((ImageView)actionbar.findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return actionbar;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.dialog_order_wofree, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		et_code = (EditText) view.findViewById(R.id.et_code);
		et_phone_num = (EditText) view.findViewById(R.id.et_phone_num);
		tv_sendcode = (TextView) view.findViewById(R.id.tv_sendcode);
		btn_open = (Button) view.findViewById(R.id.btn_open);
		tv_wo_title = (TextView) view.findViewById(R.id.tv_wo_title);

		tv_sendcode.setOnClickListener(this);
		btn_open.setOnClickListener(this);
		et_code.addTextChangedListener(textWatcher);
		et_phone_num.addTextChangedListener(textWatcher);

		// Prefills the number only when PhoneValidator finds a non-blank one.
		if (!TextHelper.isBlank(PhoneValidator.getPhoneNum(mContext))) {
			et_phone_num.setText(PhoneValidator.getPhoneNum(mContext));
		}

		if (strBind != null) {
			tv_wo_title.setText("乐阅流量畅读服务激活");
		} else {
			tv_wo_title.setText("乐阅流量畅读服务订购");
		}

		// Sets the first button state; the code field starts empty, so the button starts
		// unclickable.
		checkCanOpen();
	}

	/**
	 * Re-checks the button after every edit to either field.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			checkCanOpen();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Only checks that both fields are non-blank; for example, phone "13800000000" with an empty
	 * code gives selected=true and clickable=false, and typing any code flips both.
	 */
	private boolean checkCanOpen() {
		if (TextHelper.isBlank(et_code.getText().toString()) || TextHelper.isBlank(et_phone_num.getText().toString())) {
			btn_open.setSelected(true);
			btn_open.setClickable(false);
			return false;
		} else {
			btn_open.setSelected(false);
			btn_open.setClickable(true);
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sendcode:
			// The number is validated here because checkCanOpen does not check its format.
			if (PhoneValidator.isValid(et_phone_num.getText().toString())) {
				if (TextHelper.isBlank(strBind)) {
					getSMSCode(et_phone_num.getText().toString());
				} else {
					getIdentifyCode(et_phone_num.getText().toString());
				}
			} else {
				showToast("请输入联通号码");
			}
			break;

		case R.id.btn_open:
			// The number is validated again because the button only requires non-blank fields.
			if (!PhoneValidator.isValid(et_phone_num.getText().toString())) {
				showToast("联通号码有误");
				return;
			}
			if (TextHelper.isBlank(strBind)) {
				orderProduct();
			} else {
				final String phoneNum = et_phone_num.getText().toString();
				final String code = et_code.getText().toString();
				showProgressDialog();
				// Activation continues only when the reply has code "0000" and message "true"; the
				// progress dialog is then left open for checkIdentifyCode to close.
				FeeApi.queryPkgOrdered(phoneNum, new FeeApi.ResponseCallback<ErrorInfo>() {

					@Override
					public void onSuccess(ErrorInfo response) {
						if (response != null) {
							// code:0000,message:true 已订购 其他未订购
							if ("0000".equals(response.getCode())
									&& "true".equalsIgnoreCase(response.getMessage())) {
								checkIdentifyCode(phoneNum, code);
							} else {
								showToast("该号码未订购流量包");
								dismissProgressDialog();
							}
						} else {
							showToast("请求错误");
							dismissProgressDialog();
						}
					}

					@Override
					public void onError(VolleyError error) {
						dismissProgressDialog();
					}
				});
			}
			break;

		default:
			break;
		}
	}

	public void getIdentifyCode(String phoneNum) {
		// Type "4" is sent in the form and is also part of the string that is encrypted.
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNum", phoneNum);
		map.put("type", "4");
		// authorcator is CryptoUtils.encrypt over the phone number, then "4", then a fixed string.
		String str = phoneNum + "4" + "SECRET_KEY_PLACEHOLDER";
		String code = CryptoUtils.encrypt(str, "SECRET_KEY_PLACEHOLDER");
		map.put("authorcator", code);
		final StringRequest request = new StringRequest(Request.Method.POST,
				SmsVerify.sendUrl, map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Debugs.d("dbg", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A reply without an "error" key is read as SmsVerify; its desc is
							// shown whatever the code, and only code "0" starts the countdown.
							if (jsonObject.isNull("error")) {
								SmsVerify result = JsonModel.parseObject(response,
										SmsVerify.class);
								if (result != null) {
									if (!TextUtils.isEmpty(result.getDesc())) {
										showToast(result.getDesc());
									}
									if (result.getCode().equals("0"))
										countTime();
								}
							} else {
								ErrorResponse r = JsonModel.parseObject(
										response, ErrorResponse.class);
								if (r != null)
									showToast(r.getError());
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures are only logged, so the countdown does not start and
						// the user can tap again.
						Debugs.d("dbg", error.toString());
					}
				});
		Volley.getInstance().request(request);

	}

	public void checkIdentifyCode(final String phoneNum, String smsCode) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNum", phoneNum);
		map.put("type", "4");
		map.put("smsCode", smsCode);
		final StringRequest request = new StringRequest(Request.Method.POST,
				SmsVerify.checkUrl, map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Debugs.d("dbg", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.isNull("error")) {
								SmsVerify result = JsonModel.parseObject(response,
										SmsVerify.class);
								if (result != null) {
									// On code "0" this starts songLeDou; the dismiss below runs
									// right away, before that request replies.
									if (result.getCode().equals("0")) {
										showToast("绑定完成");
										songLeDou(phoneNum);
									} else {
										showToast(result.getDesc());
									}
								}
								dismissProgressDialog();
							} else {
								ErrorResponse r = JsonModel.parseObject(
										response, ErrorResponse.class);
								if (r != null) {
									showToast(r.getError());
								}
								dismissProgressDialog();
							}

						} catch (JSONException e) {
							dismissProgressDialog();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Debugs.d("dbg", error.toString());
						dismissProgressDialog();
					}
				});
		Volley.getInstance().request(request);

	}

	/**
	 * Each call clears pending ticks and posts one tick after 1000 ms; a tick lowers timeNum and
	 * calls countTime again while it is above zero. Starting at 60, the first tick shows 59, and
	 * the 60th tick restores the label and white color and sets timeNum back to 60. Clearing first
	 * stops a second successful send from running two chains at once.
	 */
	private void countTime() {
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			public void run() {
				timeNum = timeNum - 1;
				if (timeNum > 0) {
					tv_sendcode.setEnabled(false);
					tv_sendcode.setText("重新获取（" + timeNum + "）");
					tv_sendcode.setTextColor(Color.parseColor("#999999"));
					countTime();
				} else {
					tv_sendcode.setEnabled(true);
					tv_sendcode.setText("获取短信验证码");
					tv_sendcode.setTextColor(Color.parseColor("#ffffff"));
					timeNum = 60;
				}
			}
		}, 1000);
	}

	private void getSMSCode(String phoneNum) {
		FeeApi.requestOrderCode(phoneNum,
				new FeeApi.ResponseCallback<ErrorInfo>() {

					@Override
					public void onSuccess(ErrorInfo response) {
						if (response != null) {
							// Only "0000" starts the countdown; other codes show the server
							// message, and a null reply shows nothing.
							if ("0000".equals(response.getCode())) {
								countTime();
							} else {
								showToast(response.getMessage());
							}
						}
					}

					@Override
					public void onError(VolleyError error) {
						showToast("请求错误");
					}
				});
	}

	private void orderProduct() {
		// Shown here and left open on success, so that songLeDou can close it.
		showProgressDialog();
		final String phoneNum = et_phone_num.getText().toString();
		FeeApi.orderProduct(phoneNum, et_code.getText().toString(),
				new FeeApi.ResponseCallback<ErrorInfo>() {

					@Override
					public void onSuccess(ErrorInfo response) {
						if (null != response) {
							// 0000代表成功，9999为用户已订购
							if ("0000".equals(response.getCode())
									|| ("9999".equals(response.getCode())
											&& "9999".equals(response
													.getInnercode()) && "用户已订购"
												.equals(response.getMessage()))) {
								showToast(response.getMessage());
								songLeDou(phoneNum);
							} else {
								dismissProgressDialog();
								showToast(response.getMessage());
							}
						} else {
							showToast("请求错误");
							dismissProgressDialog();
						}
					}

					@Override
					public void onError(VolleyError error) {
						dismissProgressDialog();
					}

				});
	}

	/**
	 * 乐豆活动
	 * 
	 */
	private void songLeDou(final String phoneNum) {
		// The user id comes from the logged-in account and the IMSI from the device.
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("userId", getAccount().getUserId());
		parms.put("phoneNum", phoneNum);
		parms.put("imsi", DeviceUtils.getImsi(mContext));
		String url = mApp.getBaseUrl() + "/order/woreadMonthRecord/save";
		final StringRequest request = new StringRequest(Request.Method.POST,
				url, parms, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						ScoreBalance s = JsonModel.parseObject(response,
								ScoreBalance.class);
						if (s != null) {
							// Code "0" sets status 1, broadcasts and finishes; any other code
							// falls back to updateWoRecode in order mode or checeOrderStatus in
							// activation mode.
							if ("0".equals(s.getCode())) {
								mApp.status = 1;
								Intent intent = new Intent();
								intent.setAction("UPDATE_WOFREE_READCIRCLE");
								mContext.sendBroadcast(intent);
								finish();
							} else {
								if (TextHelper.isBlank(strBind)) {
									updateWoRecode(phoneNum);
								} else {
									// 请求流量包订购状态
									checeOrderStatus(phoneNum,
											DeviceUtils.getImsi(mContext));
								}
							}
						}
						// Runs after the fallback request is queued but before it replies; a null
						// parse result skips both branches and only closes the dialog.
						dismissProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
					}
				});
		Volley.getInstance().request(request);
	}

	// 请求流量包订购状态
	private void checeOrderStatus(String phoneNum, String imsi) {
		// Maps the server record to mApp.status, broadcasts and finishes; errors are ignored, so
		// the activity stays open.
		FeeApi.queryMonthRecord(phoneNum, getAccount().getUserId(), imsi,
				new FeeApi.ResponseCallback<ScoreBalance>() {

					@Override
					public void onSuccess(ScoreBalance response) {
						if (response != null) {
							// 如果正常0是未订购，1是首次订购，2是非首次订购
							if ("1".equals(response.getCode())
									|| ("0".equals(response.getCode()) && response
											.getDate().getStatus() == 0)) {
								mApp.status = 0;
							} else if (response.getDate().getStatus() == 1) {
								mApp.status = 1;
							} else if (response.getDate().getStatus() == 2) {
								mApp.status = 2;
							}
							Intent intent = new Intent();
							intent.setAction("UPDATE_WOFREE_READCIRCLE");
							mContext.sendBroadcast(intent);
							finish();
						}
					}

					@Override
					public void onError(VolleyError error) {
					}
				});
	}

	private void updateWoRecode(final String phoneNum) {
		// Sends "1" for this number; only reply code "0" sets status 1, broadcasts and finishes,
		// and any other result leaves the activity open.
		FeeApi.updateMonthRecord(phoneNum, "1",
				new FeeApi.ResponseCallback<ScoreBalance>() {

					@Override
					public void onSuccess(ScoreBalance response) {
						if (response != null) {
							if ("0".equals(response.getCode())) {
								mApp.status = 1;
								Intent intent = new Intent();
								intent.setAction("UPDATE_WOFREE_READCIRCLE");
								mContext.sendBroadcast(intent);
								finish();
							}
						}
					}

					@Override
					public void onError(VolleyError error) {
					}
				});
	}
}
