/*
 * Book logistics screen that shows a web page in a WebView with JavaScript enabled and caching
 * turned off. lanuch normalises the URL and passes it as the "url" extra, onBaseCreate reads it
 * back, initView configures the WebView and its progress bar, and onViewCreated loads the page, so
 * initView must have assigned the WebView before the URL is loaded.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;

/**
 * 图书物流
 *
 */
public class LogisticActivity extends BaseActivity implements View.OnClickListener{
	
	private WebView wv;
	private ProgressBar pb_loading;
	private String url;
	
	public static void lanuch(Context context, String url) {
		if(!TextUtils.isEmpty(url)) {
			if (!url.startsWith("http") && !url.startsWith("HTTP")) {
				url = "http://" + url;
			}
			Intent intent = new Intent(context, LogisticActivity.class);
			intent.putExtra("url", url);
			context.startActivity(intent);
		}
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionBar = mInflater.inflate(R.layout.base_actionbar_return, null);
		actionBar.findViewById(R.id.iv_return).setOnClickListener(this);
		return actionBar;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		url = getIntent().getStringExtra("url");
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.activity_article_detail, container, false);
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
		wv = (WebView) view.findViewById(R.id.wv);
		wv.getSettings().setDefaultTextEncodingName("utf-8");
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress 100 hides the bar; any lower value shows it again with that value, so a
				// new navigation makes it reappear.
				if(newProgress==100){
					pb_loading.setVisibility(View.GONE);
				}else{
					pb_loading.setVisibility(View.VISIBLE);
					pb_loading.setProgress(newProgress);
				}
			}
		});
	}
	
	@Override
    protected void onViewCreated(View v, Bundle savedInstanceState) {
		wv.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.iv_return:
            finish();
            break;
		}
	}

}
