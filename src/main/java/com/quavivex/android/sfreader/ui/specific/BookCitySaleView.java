/*
 * Loads the book city sale web page. It sets a SaleViewListener before the base onCreate, sends
 * message 3 to mHandler after 150 ms, and records a Umeng analytics event. Detaching from the
 * window removes any pending message 3, so the delayed load is dropped.
 */
package com.quavivex.android.sfreader.ui.specific;

import android.content.Context;

import com.quavivex.lereader.core.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class BookCitySaleView extends BaseWebView {
	public static final String TAG = BookCitySaleView.class.getSimpleName();

	public BookCitySaleView(Context context) {
		super(context);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d(TAG, "----onDestroy---");
	}
	
	@Override
	public void onCreate() {
		setmListener(new SaleViewListener(this));
		super.onCreate();
		Logger.d(TAG, "----onCreate---");
		// 延迟发送加载消息
		mHandler.sendEmptyMessageDelayed(3, 150L);
		
		Date nowTime = new Date(System.currentTimeMillis());
		// The event label is the current time, formatted in the default locale.
		MobclickAgent.onEvent(getContext(), "BookCitySaleView", nowTime.toLocaleString());
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeMessages(3);
	}
	
}
