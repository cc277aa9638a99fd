/*
 * Shows a web page in a WebView under a title bar with a return button. onCreate reads the address
 * from the GOTO_THIRD_PARTY_URL_TAG extra, enables JavaScript, exposes an ApiRequest object to
 * page scripts as "java4js", adds the active user id as the "custom" query parameter and loads the
 * result. Downloads are handed to the system as ACTION_VIEW intents, and the back key steps
 * through the WebView's history before leaving the activity.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.util.TextHelper;

public class ApplyRecomment extends BaseActivity{
	
	private WebView mWebView;
	private String targetUrl;			//要加载的网址
	private String bookListTitleName;
	private SensorManager mSensorManager;
	/**
	 * Extra key under which callers must pass the address to load.
	 */
	public static final String GOTO_THIRD_PARTY_URL_TAG ="goto_third_party_url_tag";
	private boolean isAccessShakeOpt = false;
	
	/**
	 * When true, the back key leaves the activity instead of going back in the web history.
	 */
	private boolean isClearHistory = false;
	public static String EXTRA_TITLE = "extra_title";

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View contentView = mInflater.inflate(R.layout.base_actionbar_return, null);
		TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
		tvTitle.setText("应用推荐");
		ImageView ivReturn = (ImageView) contentView.findViewById(R.id.iv_return);
        ivReturn.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return contentView;
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first: the webView is looked up right after it and must already be in the
		// content view.
		super.onCreate(savedInstanceState);		
		targetUrl = getIntent().getStringExtra(GOTO_THIRD_PARTY_URL_TAG);
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		ApiRequest apiRequest = new ApiRequest(this, mLoadReselutCallBack);
		// Page scripts reach the ApiRequest methods through the global name "java4js".
		mWebView.addJavascriptInterface(apiRequest, "java4js");
		// LOAD_NO_CACHE makes every load come from the network instead of the cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setDownloadListener(new DownloadStartListener());
		handleUrl();
		// Each override in this client defers to WebViewClient, so links keep loading inside this
		// WebView.
		mWebView.setWebViewClient(new ApplyWebViewClient());
		mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		// Tags the request with the active user's id before the page is loaded.
		targetUrl = TextHelper.appendQueryParam(targetUrl, "custom", AccountManager.getInstance().getActiveUserId());
		loadWeb(targetUrl);
	}
	
	private void handleUrl(){
	}
	  /**
	   * Nothing is downloaded in-app; each download URL is passed to whatever app handles
	   * ACTION_VIEW for it.
	   */
	  private class DownloadStartListener implements DownloadListener {
	        @Override
	        public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {
	            "http://m.shouji.360tpcdn.com/130729/5b306c7923e705e4fda5ea9017f13757/com.qihoo.appstore_109011301.apk".equals(url);
	            Uri content_url = Uri.parse(url);
	            Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
	            startActivity(intent);
	        }
	    }
	
	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View contentView = mInflater.inflate(R.layout.activity_apply_recomment, container, false);
		return contentView;
	}
	public class ApplyWebViewClient extends WebViewClient{
		
        //	点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
		    super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		    super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
	        super.onUnhandledKeyEvent(view, event);
		}
	}
	
	/**
	 * Does nothing if the WebView was not found or the URL is null or empty.
	 */
	public void loadWeb(String url)
	{
		if(mWebView!=null && !TextUtils.isEmpty(url))
		{
			mWebView.loadUrl(url);
		}
	}
	/**
	 * Passed to ApiRequest in onCreate; completion needs no action here.
	 */
	ApiRequest.Callback mLoadReselutCallBack = new ApiRequest.Callback() {
		@Override
		public void onComplete() {
		}
	};
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back first walks the WebView history; only when there is none, or isClearHistory is set,
    	// does default handling finish the activity.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
    		if(!isClearHistory){
    			mWebView.goBack();   
                return true; 
    		}
    	}
        return super.onKeyDown(keyCode, event);
    }
}
