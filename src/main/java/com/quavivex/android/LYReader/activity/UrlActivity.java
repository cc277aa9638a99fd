/*
 * Shows a web page full-screen in a WebView, taking the URL and the action-bar title from the
 * launching Intent. onCreateView adds a "custom" query parameter holding AccountManager's active
 * user id, shows the progress dialog and loads the page through PageLoadClient. Each page start
 * restarts a 5-second Timer whose task posts TIMEOUT_ERROR to mHandler, where the dialog is
 * dismissed if loading is not done; a finished page cancels that timer first. The return icon and
 * the hardware Back key step back through the WebView's history before closing the activity.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.util.TextHelper;
import com.quavivex.lereader.core.util.Logger;
import com.quavivex.lereader.core.util.PageCallback;

import java.util.Timer;
import java.util.TimerTask;

public class UrlActivity extends BaseActivity implements View.OnClickListener{

	public static String TAG = UrlActivity.class.getSimpleName();
	
	/**
	 * Extra keys shared by openActivity and the readers in onCreateActionBar and onCreateView.
	 */
	public static final String GOTO_URL_TAG = "GOTO_URL_TAG";
	public static final String GOTO_TITLE_TAG = "GOTO_TITLE_TAG";

	private String targetUrl;
	private WebView mWebView;

	private boolean isLoaderFinish = false;
	
	private boolean isClearHistory = false;
	/**
	 * Milliseconds between onPageStarted and the timeout check. A page still at 70% progress 5000
	 * ms after starting loses its progress dialog. A page that finishes at 3000 ms cancels the
	 * timer, so no check runs.
	 */
	private final int TIMEOUT = 5000;
	/**
	 * Message code the timer thread sends to mHandler to check whether a page is still loading after
	 * TIMEOUT.
	 */
	private final int TIMEOUT_ERROR = 93211;
	
	/**
	 * Builds the Intent that onCreateActionBar and onCreateView read back; a null title becomes an
	 * empty action-bar title.
	 */
	public static void openActivity(Context context, String url, String title) {
		Intent intent = new Intent(context, UrlActivity.class);
		intent.putExtra(GOTO_URL_TAG, url);
		intent.putExtra(GOTO_TITLE_TAG, title);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionBar = mInflater.inflate(R.layout.base_actionbar_return, null);
		String title = getIntent().getStringExtra(GOTO_TITLE_TAG) == null?"": getIntent().getStringExtra(GOTO_TITLE_TAG);
		((TextView) actionBar.findViewById(R.id.tv_title)).setText(title);
		actionBar.findViewById(R.id.iv_return).setOnClickListener(this);
		return actionBar;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		// With no extras or a blank URL this returns null and mWebView stays null, which is why
		// onClick and onKeyDown test it before use.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			targetUrl = bundle.getString(GOTO_URL_TAG);
			if (!TextHelper.isBlank(targetUrl)) {
				targetUrl = TextHelper.appendQueryParam(targetUrl, "custom", AccountManager.getInstance().getActiveUserId());
				showProgressDialog();
				mWebView = new WebView(mContext);
				mWebView.loadUrl(targetUrl);
				mWebView.requestFocus();
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				// PageLoadClient keeps navigation inside this WebView and drives the progress
				// dialog and the timeout timer.
				PageLoadClient pageLoadClien = new PageLoadClient();
				mWebView.setWebViewClient(pageLoadClien);
				return mWebView;
			}
		}
		return null;
	}

	public class PageLoadClient extends WebViewClient implements PageCallback {
			
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The default returns false, so links load inside this WebView.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Logger.log(TAG, "--third--onPageFinished---url--" + url);
			dismissProgressDialog();
			isLoaderFinish = true;

			// Cancelling here drops the pending timeout task, so a page that has loaded never
			// reaches the progress check.
			if(mTimer != null){
				mTimer.cancel();
				mTimer.purge();
			}
		}

		/*
		 * 页面开始加载
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showProgressDialog();
			// Cancelling any earlier timer leaves at most one timeout pending, so each new
			// navigation or redirect restarts the 5-second window.
			if (mTimer != null) {
				mTimer.cancel();
			}
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					try{
						// The progress is read by mHandler on the main thread. The timer is
						// always cancelled here, so the task runs once.
						Message message = new Message();
						message.what = TIMEOUT_ERROR;
						mHandler.sendMessage(message);
					}finally{
						if (mTimer != null) {
							mTimer.cancel();
							mTimer.purge();
						}
					}
				}
			};
			mTimer.schedule(mTimerTask, TIMEOUT, 1); // 5秒后开始检查加载进度
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			Logger.log(TAG, "--onLoadResource--url = " + url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Logger.log(TAG, "--onReceivedError---description" + description);
			dismissProgressDialog();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// The base implementation cancels the load, and the dialog is closed here so it does
			// not stay on screen.
			super.onReceivedSslError(view, handler, error);
			Logger.log(TAG, "--onReceivedSslError---");
			dismissProgressDialog();
		}
	}
	
	
	private Timer mTimer;
	private TimerTask mTimerTask;

	/**
	 * Created on the activity's thread when the activity is constructed, so handleMessage runs
	 * there and may touch the dialog and WebView even though the message is sent from the Timer
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TIMEOUT_ERROR) {
				System.out.println("===》 收到消息: webView超时");
				// Progress below 100 means the page is still loading at the deadline; only the
				// dialog is dismissed, and the load itself goes on.
				if (mWebView.getProgress() < 100) {
					dismissProgressDialog();
				}
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_return:
				// Goes back in the page history first; the activity closes only when there is no
				// history or no WebView.
				if (mWebView != null && mWebView.canGoBack()) {
					if(!isClearHistory){
						mWebView.goBack();
					}
				} else {
					finish();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back after a history step; otherwise the base class handles the
		// key as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack() && !isClearHistory) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
