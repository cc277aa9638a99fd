/*
 * Delivers the outcome of a login to the registered callbacks on the main thread, unless
 * cancelLogin was called after the latest onLoginStart. Callers call onLoginStart and then
 * onLoginResult. The singleton shares one callback list and one cancel flag across every login.
 */
package com.quavivex.android.sfreader.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * 把登录结果告诉登记的界面；取消后本次的结果不再通知
 */
public final class LoginManager {

	private static LoginManager instance;

	private final ArrayList<LoginHandlerCallback> callbacks = new ArrayList<LoginHandlerCallback>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Read when the posted result runs, not when onLoginResult is called, so a cancel that comes
	 * in between still suppresses that result.
	 */
	private boolean cancelled;

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void addCallback(LoginHandlerCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(LoginHandlerCallback callback) {
		callbacks.remove(callback);
	}

	/** 不再通知正在进行的登录的结果 */
	public void cancelLogin() {
		cancelled = true;
	}

	/** 开始一次登录 */
	public void onLoginStart() {
		cancelled = false;
	}

	/** 登录结束；没有取消时在主线程通知登记的界面 */
	public void onLoginResult(final boolean success) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				// Iterates over a copy, so a callback can remove itself without breaking the loop.
				for (LoginHandlerCallback callback : new ArrayList<LoginHandlerCallback>(callbacks)) {
					callback.onHandlerResult(success);
				}
			}
		});
	}
}
