/*
 * Switches a BaseWebView between showing its web view and a tap-to-retry text view that is created
 * lazily and added as a child only once.
 */
package com.quavivex.android.sfreader.model.bookCity;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.ui.specific.BaseWebView;

/**
 * 网页面板的显示状态：网页，或加载失败时的重试提示 (点击重新加载)
 */
public class BookCityViewModel {

	private final BaseWebView mView;
	private TextView mRetryView;

	public BookCityViewModel(BaseWebView view) {
		mView = view;
	}

	public void showRetryView() {
		// Built on the first call only; later calls reuse it instead of adding another child view.
		if (mRetryView == null) {
			mRetryView = new TextView(mView.getContext());
			mRetryView.setGravity(Gravity.CENTER);
			mRetryView.setText(R.string.webapp_retry_text);
			mRetryView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mView.retry();
				}
			});
			mView.addView(mRetryView);
		}
		// INVISIBLE keeps the web view laid out, unlike the GONE used when hiding the retry view.
		mView.webView.setVisibility(View.INVISIBLE);
		mRetryView.setVisibility(View.VISIBLE);
	}

	public void showContentView() {
		mView.webView.setVisibility(View.VISIBLE);
		if (mRetryView != null) {
			mRetryView.setVisibility(View.GONE);
		}
	}
}
