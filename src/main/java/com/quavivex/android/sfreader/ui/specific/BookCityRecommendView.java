/*
 * Loads the book city recommend web page. It sets a RecommendViewListener before the base
 * onCreate, then sends message 1 to mHandler after 150 ms. Detaching from the window removes any
 * pending message 1, so a late load cannot fire.
 */
package com.quavivex.android.sfreader.ui.specific;

import android.content.Context;

import com.quavivex.lereader.core.util.Logger;

public class BookCityRecommendView extends BaseWebView {
	
	public static final String TAG = BookCityRecommendView.class.getSimpleName();
	
	public BookCityRecommendView(Context context) {
		super(context);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d(TAG, "----onDestroy---");
	}
	
	@Override
	public void onCreate() {
		setmListener(new RecommendViewListener(this));
		super.onCreate();
		Logger.d(TAG, "----onCreate---");
		// 延迟发送加载消息
		mHandler.sendEmptyMessageDelayed(1, 150L);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeMessages(1);
	}
	
}
