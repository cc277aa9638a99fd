/*
 * Runs a Renren OAuth login in a WebView using the token response type. The authorize page is
 * built and loaded while the content view is created, and the web view stays hidden behind a
 * loading view until each page finishes. Every page start is checked for a "response" query value.
 * When it is present, the token text is cut out of it and a RenrenLoginTask is started with it.
 */
package com.quavivex.android.sfreader.ui.weibo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.quavivex.android.renren.RenrenAccessTokenManager;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.ui.common.BaseActivity;

public class RenrenLoginActivity extends BaseActivity {
	
	public static final String APP_ID = "YOUR_RENREN_APP_ID"; // 应用Id
	public static final String API_KEY = "YOUR_RENREN_API_KEY"; // 应用ApiKEY
	public static final String SECRET_KEY = "YOUR_RENREN_SECRET_KEY"; // 应用Secret
	/**
	 * 任务请求成功
	 */
	public static final int RESULT_CODE_SUCCEED = 1;

	/**
	 * The base URL for the dialog authorization flow
	 */
	public static final String AUTHORIZE_URL = "https://graph.renren.com/oauth/authorize";
	/**
	 * The default redirect URI used for the authorization flow
	 */
	private static final String DEFAULT_REDIRECT_URI = "http://graph.renren.com/oauth/login_success.html";
	/**
	 * The default scope of the authorization
	 */
	private static final String[] DEFAULT_PERMISSIONS = new String[] {
			"publish_feed", "create_album", "photo_upload", "read_user_album",
			"status_update", "publish_share", "read_user_share" };
	private static final float[] DIMENSIONS_LANDSCAPE = { 460, 260 };
	private static final float[] DIMENSIONS_PORTRAIT = { 280, 420 };

	private ProgressDialog progress;
	protected FrameLayout contentFrameLayout;
	WebView webView;
	View weiboView;
	Context context = this;
	String loginType;
	RenrenAccessTokenManager accessManager;

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		weiboView = getLayoutInflater().inflate(R.layout.webview, null);
		webView = (WebView) weiboView.findViewById(R.id.webView);
		setWebView();
		// Hidden until onPageFinished shows it, so a half-loaded page is not seen.
		webView.setVisibility(View.GONE);

		return weiboView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			loginType = intent.getStringExtra("EXTRA_NAME_LOGIN_TYPE");

			// Clears any stored Renren session first, so the login starts without an earlier
			// token.
			RenrenAccessTokenManager.logout(context);
			
			// StrictMode exists from API 9. Disk and network use on this thread is only logged,
			// but a leaked SQLite object ends the process.
			if (Build.VERSION.SDK_INT >= 9) {
				StrictMode.ThreadPolicy oldTreadPolicy = new StrictMode.ThreadPolicy.Builder()
						.detectDiskReads().detectDiskWrites().detectNetwork()
						.penaltyLog().build();
				StrictMode.setThreadPolicy(oldTreadPolicy);
				// VM的Detect
				StrictMode.VmPolicy oldVmPolicy = new StrictMode.VmPolicy.Builder()
						.detectLeakedSqlLiteObjects().penaltyLog()
						.penaltyDeath().build();
				StrictMode.setVmPolicy(oldVmPolicy);
			}

		}
	}

	@Override
	protected String getContentTitle() {
		return null;
	}

	private void setWebView() {
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setNeedInitialFocus(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new RenrenWebViewClient());
		webView.loadUrl(getURL());
	}

	/**
	 * The query carries client_id, redirect_uri, response_type=token, display=touch for the mobile
	 * page, and the permission scope.
	 */
	private String getURL() {
		Bundle params = new Bundle();
		params.putString("client_id", API_KEY);
		params.putString("redirect_uri", DEFAULT_REDIRECT_URI);
		params.putString("response_type", "token");

		// 使用 touch 版的登录页面
		params.putString("display", "touch");
		// Joins the scopes with single spaces, e.g. "publish_feed create_album ...".
		params.putString("scope", TextUtils.join(" ", DEFAULT_PERMISSIONS));
		return AUTHORIZE_URL + "?" + com.quavivex.android.renren.RenrenUtil.encodeUrl(params);
	}

	private class RenrenWebViewClient extends WebViewClient {
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// 判断是否登录成功
			Bundle params = com.quavivex.android.renren.RenrenUtil.parseUrl(url);
			String response = params.getString("response");
			if (response != null && !response.equals("")) {

				// 9 is the length of "response=", so "response=abc" yields the token text "abc".
				final RenrenAccessToken token = new RenrenAccessToken(response
						.substring(response.indexOf("response=") + 9));
				isRenRenLoginSuccess(DEFAULT_REDIRECT_URI, APP_ID, API_KEY,
						SECRET_KEY, token);
			} else {
				// Any other page keeps the web view hidden behind the loading view until it
				// finishes.
				if (webView != null) {
					setWebViewVisible(false);
				}
			}
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Only a nonzero code shows the description as a short toast; the page is left as it
			// is.
			if (errorCode != 0) {
				Toast.makeText(RenrenLoginActivity.this, description, Toast.LENGTH_SHORT).show();
			}
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (webView != null) {
				setWebViewVisible(true);
			}
		}

	}

	/**
	 * Starts a RenrenLoginTask with the redirect, app and key values and the parsed token.
	 */
	final void isRenRenLoginSuccess(String redirectUri, String appId,
			String apiKey, String secretKey, RenrenAccessToken token) {
		new RenrenLoginTask(this, redirectUri, appId, apiKey, secretKey, token).start();
	}

	/**
	 * True shows and focuses the web view and hides the loading view; false does the reverse.
	 */
	final void setWebViewVisible(boolean b) {
		if (b) {
			webView.setVisibility(View.VISIBLE);
			webView.requestFocus();
			hideLoadView();
		} else {
			webView.setVisibility(View.GONE);
			showLoadView();
		}
	}
}
