/*
 * Feedback form with a content field and a contact field, sent from the action bar's send menu
 * item. A text watcher enables send and recolours it only while the content holds non-blank text.
 * Tapping send with empty content slides in a warning layout, and a main-thread handler slides it
 * out after 2.5 seconds; otherwise the fields are POSTed. A result of "0" shows a failure toast,
 * and any other result shows thanks and closes the screen. A global layout listener resizes the
 * scroll view whenever the visible window frame changes, for example when the soft keyboard opens.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.FeedbackResult;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.util.AppConfig;
import com.quavivex.android.LYReader.util.JsonModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	public static void open(Context context) {
		context.startActivity(new Intent(context, FeedbackActivity.class));
	}

	private EditText content;
	private EditText contact;
	private TextView send;
	/**
	 * Bound to the main looper, so mHideRunnable runs on the UI thread and can change the views.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			// Hide Layout
			layout.startAnimation(hideAnimation);
			// Starts the slide-out animation and at the same moment sets GONE.
			layout.setVisibility(View.GONE);
		}
	};

	@SuppressLint("InflateParams")
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
		ImageView ivReturn = (ImageView) view.findViewById(R.id.iv_return);
		ivReturn.setOnClickListener(this);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		title.setText("意见反馈");
		send = (TextView) view.findViewById(R.id.tv_menu);
		send.setText("发送");
		// Disabled at first, because the content is empty until the watcher sees text.
		send.setEnabled(false);
		send.setVisibility(View.VISIBLE);
		send.setOnClickListener(this);
		view.findViewById(R.id.iv_menu).setVisibility(View.GONE);
		return view;
	}

	public Animation showAnimation;
	public Animation hideAnimation;
	public RelativeLayout layout;

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.activity_feedback, container,
				false);
		showAnimation = AnimationUtils.loadAnimation(this, R.anim.fling_from_top);
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.fling_to_top);
		layout = (RelativeLayout)view.findViewById(R.id.judge_null);
		content = (EditText) view.findViewById(R.id.feedback_content_et);
		contact = (EditText) view.findViewById(R.id.feedback_contact_et);
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only content counts as empty, so the button stays disabled.
				if (TextUtils.isEmpty(s.toString().trim())) {
					send.setEnabled(false);
					send.setTextColor(getResources().getColor(
							R.color.color_989a9c));
				} else {
					send.setEnabled(true);
					send.setTextColor(getResources().getColor(
							R.color.color_ff3b6f));
				}
			}
		});
		sv_parent = (ScrollView) view.findViewById(R.id.sv_parent);
		// 解决输入框弹出遮挡问题
		final View decorView = getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						decorView.getWindowVisibleDisplayFrame(r);
						// mLastHeight starts at 0, so the first layout always applies, and later
						// passes act only when the visible bottom edge moves.
						if (mLastHeight != r.bottom) {
							mLastHeight = r.bottom;
							ViewGroup.LayoutParams mParams = sv_parent.getLayoutParams();
							// The scroll view ends at the visible bottom; with bottom 1200 and top
							// 200 the height is 1000, and a keyboard that raises the bottom to 700
							// shrinks it to 500.
							mParams.height = r.bottom - sv_parent.getTop();
							sv_parent.setLayoutParams(mParams);
						}
					}

				});

		return view;
	}

	private ScrollView sv_parent;
	private int mLastHeight;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_menu:
			// Checks the untrimmed content, the same text the request would send.
			if (TextUtils.isEmpty(content.getText().toString())) {
				layout.startAnimation(showAnimation);
				layout.setVisibility(View.VISIBLE);
				// Each such tap posts another delayed hide; onDestroy removes every pending one.
				mHandler.postDelayed(mHideRunnable, 2500);
			}else{
				String contactInformation = contact.getText().toString();
				String contentStr = content.getText().toString();
				
				Response.Listener<String> listener = new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Debugs.d("cqy", response);
						handleResponse(response);
					}
					
					public void handleResponse(String response) {
						// Empty or null responses, unparsable JSON and a missing result field all
						// end silently, so the form stays open with nothing shown.
						if(TextUtils.isEmpty(response)){
							return ;
						}
						FeedbackResult feedbackResult = JsonModel.parseObject(response, FeedbackResult.class);
						if(feedbackResult == null || feedbackResult.getResult() == null){
							return ;
						}
						// Only the exact string "0" counts as failure; any other result is treated
						// as success.
						if(feedbackResult.getResult().equals("0")){
							showToast("提交失败，请重试！");
						}else{
							showToast("提交成功，谢谢您的反馈！");
							finish();
						}
						
					}
					
				};
				Response.ErrorListener errorListener = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure is only logged, so the user sees no message and can
						// press send again.
						Debugs.d("cqy", error.toString());
					}
				};
				Map<String, String> stringParams = new HashMap<String, String>();
				// Fixed values go with the user's id, the app version, the content and the contact
				// text, which may be empty.
				stringParams.put("userId", AccountManager.getInstance().getActiveUserId());
				stringParams.put("sourceType", "12");
				stringParams.put("appVersion", AppConfig.appVersionName);
				stringParams.put("content", contentStr);
				stringParams.put("contentType", "1");
				stringParams.put("contactInformation", contactInformation);
				
				StringRequest request = new StringRequest(Request.Method.POST, FeedbackResult.addUrl, stringParams, listener, errorListener);
				Volley.getInstance().request(request);
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clears any pending hide so it cannot run against views after the activity is gone.
		mHandler.removeCallbacks(mHideRunnable);
		super.onDestroy();
	}
}
