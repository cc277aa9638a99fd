package com.quavivex.android.sfreader.presenter;

import android.os.Handler;
import android.os.Looper;

/**
 * 用本机号码的隐式登录 (运营商帐号服务)：服务不可用，登录被拒绝
 */
public final class ImplicitLoginPresenter {

	/** 隐式登录的结果 */
	public interface Callback {
		void onResult(boolean success);
	}

	private ImplicitLoginPresenter() {
	}

	public static void loginImplicit(Callback callback) {
		refuse(callback);
	}

	public static void loginTelecomImplicit(Callback callback) {
		refuse(callback);
	}

	private static void refuse(final Callback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(false);
			}
		});
	}
}
