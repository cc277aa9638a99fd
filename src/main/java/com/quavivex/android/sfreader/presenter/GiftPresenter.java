package com.quavivex.android.sfreader.presenter;

import android.app.Activity;

import com.quavivex.android.sfreader.entity.ContentInfo2;
import com.quavivex.android.sfreader.net.NetManager;
import com.quavivex.android.sfreader.net.exception.NetworkException;
import com.quavivex.android.sfreader.net.exception.ServerException;

/**
 * 赠送前 (需要时) 在后台取书的价格，结果在主线程交回
 */
public class GiftPresenter {

	/** 价格的结果 */
	public interface Callback {
		/** 要赠送的书 */
		String getContentId();

		/** @param info 书的价格信息；不取或取不到时为 null */
		void onPriceLoaded(ContentInfo2 info);
	}

	private final Activity activity;
	private final Callback callback;
	private final boolean loadPrice;

	/**
	 * @param loadPrice 是否要取价格
	 */
	public GiftPresenter(Activity activity, Callback callback, boolean loadPrice) {
		this.activity = activity;
		this.callback = callback;
		this.loadPrice = loadPrice;
	}

	public void start() {
		if (!loadPrice) {
			callback.onPriceLoaded(null);
			return;
		}
		final String contentId = callback.getContentId();
		new Thread(new Runnable() {
			@Override
			public void run() {
				ContentInfo2 info = null;
				try {
					info = NetManager.getInstance(activity).getContentInfo(contentId);
				} catch (ServerException e) {
					info = null;
				} catch (NetworkException e) {
					info = null;
				}
				final ContentInfo2 result = info;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onPriceLoaded(result);
					}
				});
			}
		}, "GiftPresenter").start();
	}
}
