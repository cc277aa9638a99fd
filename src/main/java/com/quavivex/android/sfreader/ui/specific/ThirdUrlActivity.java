/*
 * Shows a third-party page in a BaseWebView, reading the address from an intent extra whose text
 * after the last '#' is a URL-encoded title. The activity closes when no web view was built.
 * Otherwise it splits off the title for the header and reports load results through responseView.
 * Back presses walk the page history first.
 */
package com.quavivex.android.sfreader.ui.specific;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.quavivex.android.sfreader.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ThirdUrlActivity extends FlingExitBaseAcitity {
	public static String TAG = ThirdUrlActivity.class.getSimpleName();

	String targetUrl ;
	private String bookListTitleName;
	BaseWebView mView;

	@Override
	public View getFlingView() {
		return mView.webView;
	}

	@Override
	public void flingExitHandle() {
		finish();
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		// 获取bundle，获取要跳转的第三方url
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			targetUrl = bundle.getString("goto_third_party_url_tag");
			if(!TextUtils.isEmpty(targetUrl)){
				mView = new BaseWebView(this_);
				return mView;
			}
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null here means the extras or the address were missing or empty, so there is nothing to
		// show.
		if (mView == null) {
			finish();
			return;
		}
		mView.setmListener(new ThirdUrlWebViewListener(this));
		mView.onCreate();
		handleUrl();
		setTitleContent(bookListTitleName);
		mView.handler.sendEmptyMessage(5);
	}
	
	private void handleUrl(){
		// 截取页面标题（#之后的部分）
		bookListTitleName = targetUrl.substring(targetUrl.lastIndexOf("#") + 1);
		try {
			bookListTitleName = URLDecoder.decode(bookListTitleName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 去掉#及之后的标题部分，得到实际的url
		targetUrl = targetUrl.substring(0, targetUrl.lastIndexOf("#"));
	}

	public void responseView(String result) {
		// Success needs no change, and any value other than these three is ignored.
		if("success".equals(result)){
			
		} else if("empty".equals(result)){
			setTipImageResource(R.drawable.webapp_empty_view_book_list);
			setOprBtnGone(); //<网页打开失败>页面不显示[重试]按钮
			mView.mBookCityViewModel.showRetryView();
		} else if("error".equals(result)){
			setTipImageResource(R.drawable.webapp_retry_view_tips);
			mView.mBookCityViewModel.showRetryView();
		}
	}
	
	@Override
	protected void onClickOprBtn() {
		mView.retry();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while there is one; only then does the default handling
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK && mView.webView.canGoBack()) {
			mView.webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
