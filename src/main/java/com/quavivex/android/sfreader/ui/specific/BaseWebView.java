/*
 * A frame layout wrapping a WebView whose loading is driven by messages on a main-thread Handler.
 * Any message records its what code, switches the view model to the content view and asks the
 * registered LoadableView to load. The WebViewClient set in onCreate reports each load back to
 * that LoadableView as "error" or "success". Messages that arrive before setmListener are only
 * recorded.
 */
package com.quavivex.android.sfreader.ui.specific;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.quavivex.android.sfreader.model.bookCity.BookCityViewModel;

/**
 * 网页面板：收到加载消息时由 LoadableView 加载网页，并把加载结果告诉它；加载失败时显示重试。
 */
public class BaseWebView extends FrameLayout {

	public final WebView webView;
	public final BookCityViewModel mBookCityViewModel;
	public final Handler handler;
	private LoadableView mListener;
	private boolean mLoadFailed;
	/** 最近的加载消息 */
	private int mLastLoad;

	public BaseWebView(Context context) {
		super(context);
		webView = new WebView(context);
		addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mBookCityViewModel = new BookCityViewModel(this);
		// The handler is bound to the main looper, so loading runs on the UI thread whichever
		// thread sends the message.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				mLastLoad = msg.what;
				if (mListener != null) {
					mBookCityViewModel.showContentView();
					mListener.loadWebView();
				}
			}
		};
	}

	public void setmListener(LoadableView listener) {
		mListener = listener;
	}

	public void onCreate() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Reset at the start of each page, so an error from an earlier load does not hide
				// this page's success.
				mLoadFailed = false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Marks the load as failed, so onPageFinished for the same page does not also
				// report success.
				mLoadFailed = true;
				if (mListener != null) {
					mListener.responeViewForAcitityType("error");
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!mLoadFailed && mListener != null) {
					mListener.responeViewForAcitityType("success");
				}
			}
		});
	}

	public void onDestroy() {
		// Pending load messages are removed first, so none of them reaches the destroyed WebView.
		handler.removeCallbacksAndMessages(null);
		webView.destroy();
	}

	/** 重新发送最近的加载消息 */
	public void retry() {
		// Sends the remembered what code again. Before any message has arrived, that code is 0.
		handler.sendEmptyMessage(mLastLoad);
	}
}
