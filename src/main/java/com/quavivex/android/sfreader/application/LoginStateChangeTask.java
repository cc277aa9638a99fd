/*
 * Thread that clears the cached user info from both AppSession and the LoginPresenter singleton
 * when run. Later reads then see no user until new info is set.
 */
package com.quavivex.android.sfreader.application;

import android.content.BroadcastReceiver;

import com.quavivex.android.app.AppSession;
import com.quavivex.android.app.BaseApplication;
import com.quavivex.android.sfreader.presenter.LoginPresenter;

/**
 * 用户退出登录后清除本次运行中缓存的用户信息
 */
public class LoginStateChangeTask extends Thread {

	/** @param receiver 收到登录状态广播的接收者 */
	public LoginStateChangeTask(BroadcastReceiver receiver) {
		super("LoginStateChangeTask");
	}

	@Override
	public void run() {
		AppSession.setLeyueUserInfo(null);
		LoginPresenter.getInstance(BaseApplication.getInstance()).setUserInfo(null);
	}
}
