/*
 * Lets a user cancel a phone number's free-reading subscription with an SMS code. The phone field
 * is prefilled from a saved number, and a text watcher keeps the submit button unclickable while
 * either field is blank. Requesting a code checks the number, asks the server for it, and on
 * success starts a 60-second countdown on a main-looper handler. Submitting checks the number
 * again and calls the unsubscribe API; an accepted result starts a record update that sets the app
 * status and broadcasts, and the page then closes.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.model.ErrorInfo;
import com.quavivex.android.LYReader.model.ScoreBalance;
import com.quavivex.android.LYReader.util.FeeApi;
import com.quavivex.android.LYReader.util.PhoneValidator;
import com.quavivex.android.LYReader.util.TextHelper;

/**
 * 退订沃免费阅读业务
 * 
 */
public class UnsubsWoFreeActivity extends BaseActivity implements View.OnClickListener{
	EditText et_code;
	TextView tv_sendcode;
	EditText et_phone_num;
	Button btn_open;
	TextView tv_unsubs_des;
	/**
	 * Seconds left in the resend countdown; set back to 60 when it reaches zero.
	 */
	private int timeNum = 60;

	/**
	 * Posts to the main thread so countdown ticks can change views; onDestroy clears it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static void open(Context context) {
		Intent intent = new Intent(context, UnsubsWoFreeActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected View onCreateActionBar(Bundle savantInstance) {
		View actionbar = mInflater.inflate(R.layout.base_actionbar_return, null);
		((TextView)actionbar.findViewById(R.id.tv_title)).setText("乐阅会员服务");
		((ImageView)actionbar.findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UnsubsWoFreeActivity.this.finish();
			}
		});
		return actionbar;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savantInstance) {
		View view = mInflater.inflate(R.layout.activity_unsubs_wofree, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		et_code = (EditText) view.findViewById(R.id.et_code);
		et_phone_num = (EditText) view.findViewById(R.id.et_phone_num);
		tv_sendcode = (TextView) view.findViewById(R.id.tv_sendcode);
		btn_open = (Button) view.findViewById(R.id.btn_open);
		tv_unsubs_des = (TextView) view.findViewById(R.id.tv_unsubs_des);
		tv_unsubs_des.setText(Html.fromHtml("★官方统计户均每月<font color='#e83834'>少支付396元流量费</font>，愿君三思挣钱不易啊！"));
		tv_sendcode.setOnClickListener(this);
		btn_open.setOnClickListener(this);

		et_code.addTextChangedListener(textWatcher);
		et_phone_num.addTextChangedListener(textWatcher);

		if (!TextHelper.isBlank(PhoneValidator.getSavedPhone(mContext))) {
			et_phone_num.setText(PhoneValidator.getSavedPhone(mContext));
		}
		// Runs once so the button starts in the right state before any typing.
		checkCanOpen();
	}

	private boolean checkCanOpen() {
		boolean result = true;
		// The selected state gives the disabled look: a blank field means selected and not
		// clickable.
		if (TextHelper.isBlank(et_code.getText().toString()) || TextHelper.isBlank(et_phone_num.getText().toString())){
			result = false;
		}

		if (result) {
			btn_open.setSelected(false);
			btn_open.setClickable(true);
		} else {
			btn_open.setSelected(true);
			btn_open.setClickable(false);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sendcode:
			// The number format is checked locally before a code is requested.
			if(PhoneValidator.validatePhone(et_phone_num.getText().toString()))
				getSMSCode(et_phone_num.getText().toString());
			else {
				showToast("请输入联通号码");
			}
			break;
		case R.id.btn_open:
			if(!PhoneValidator.validatePhone(et_phone_num.getText().toString())){
				showToast("联通号码有误");
			} else{
			orderProduct();
			}
		default:
			break;
		}
	}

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

	private void countTime(){
		// Pending ticks are cleared so repeated sends do not run parallel countdowns, and each
		// tick reschedules itself. From 60, the first tick after one second shows 59; after 60
		// ticks the text and colour are restored. The link stays enabled until the first tick.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				timeNum--;
				if(timeNum > 0) {
					tv_sendcode.setEnabled(false);
					tv_sendcode.setText("重新获取（"+timeNum+"）");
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

	@Override
	protected void onDestroy() {
		// Removes pending ticks so none run after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void getSMSCode(String phoneNum) {
		FeeApi.requestUnsubsCode(phoneNum,
				new FeeApi.ResponseCallback<ErrorInfo>() {
					@Override
					public void onSuccess(ErrorInfo result) {
						if (result != null) {
							if ("0000".equals(result.getCode())) {
								// The countdown starts only on code "0000"; other codes show the
								// server's message.
								countTime();
							} else {
								showToast(result.getMessage());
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
		showProgressDialog();
		final String phoneNum = et_phone_num.getText().toString();
		FeeApi.unsubscribeByPhone(phoneNum, et_code.getText().toString(),
				new FeeApi.ResponseCallback<ErrorInfo>() {
					@Override
					public void onSuccess(ErrorInfo result) {
						if (result != null) {
							// Three results count as done: code "0000", inner code "9066", or code
							// "9999" with inner code "0001". The last shows a fixed notice that
							// the change takes effect next month, the others show the server
							// message.
							if ("0000".equals(result.getCode()) || "9066".equals(result.getInnercode())|| ("9999".equals(result.getCode()) && "0001".equals(result.getInnercode()))) {
								if("9999".equals(result.getCode()) && "0001".equals(result.getInnercode())) {
									showToast("退订成功,退订业务将于下月生效");
								} else {
									showToast(result.getMessage());
								}
								updateWoRecode(phoneNum);
								// Finishes without waiting for the record update started above.
								finish();
							} else {
								showToast(result.getMessage());
							}
						}
						// Runs whether or not a result arrived, so the dialog never stays open on
						// a null result.
						dismissProgressDialog();
					}

					@Override
					public void onError(VolleyError error) {
						dismissProgressDialog();
					}
				});
	}

	private void updateWoRecode(String phoneNum) {
		// Sends status "2". On code "0" the app's status field becomes 2 and a broadcast tells the
		// reading circle to refresh; failures are ignored.
		FeeApi.updateMonthRecord(phoneNum, "2",
				new FeeApi.ResponseCallback<ScoreBalance>() {
					@Override
					public void onSuccess(ScoreBalance result) {
						if (result != null) {
							if ("0".equals(result.getCode())) {
								mApp.status = 2;
								//通知阅读圈更新
								Intent intent = new Intent();
								intent.setAction("UPDATE_WOFREE_READCIRCLE");
								mContext.sendBroadcast(intent);
							}
						}
					}

					@Override
					public void onError(VolleyError error) {

					}
				});
	}
}
