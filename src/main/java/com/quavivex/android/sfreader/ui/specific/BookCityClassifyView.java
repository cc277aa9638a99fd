/*
 * Loads the book city classify web page. It installs a ClassifyViewListener before the base
 * onCreate, then sends message 2 to mHandler after 150 ms. Detaching from the window removes any
 * pending message 2, so the delayed load cannot fire once the view is gone.
 */
package com.quavivex.android.sfreader.ui.specific;

import android.content.Context;

import com.quavivex.lereader.core.util.Logger;

public class BookCityClassifyView extends BaseWebView {
	public static final String TAG = BookCityClassifyView.class.getSimpleName();

	public BookCityClassifyView(Context context) {
		super(context);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d(TAG, "----onDestroy---");
	}
	
	@Override
	public void onCreate() {
		setmListener(new ClassifyViewListener(this));
		super.onCreate();
		// 延迟发送加载消息
		mHandler.sendEmptyMessageDelayed(2, 150L);
		Logger.d(TAG, "----onCreate---");
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeMessages(2);
	}
	
}
