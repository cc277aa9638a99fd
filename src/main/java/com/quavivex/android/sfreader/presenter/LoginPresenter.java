package com.quavivex.android.sfreader.presenter;

import android.content.Context;

import com.quavivex.android.reader.data.UserInfo;
import com.quavivex.android.sfreader.util.LoginState;

/**
 * 登录状态与本次运行中取到的用户信息
 */
public final class LoginPresenter {

	private static LoginPresenter instance;

	private UserInfo userInfo;

	private LoginPresenter() {
	}

	public static synchronized LoginPresenter getInstance(Context context) {
		if (instance == null) {
			instance = new LoginPresenter();
		}
		return instance;
	}

	public boolean isLoggedIn() {
		return LoginState.isLoggedIn();
	}

	public synchronized UserInfo getUserInfo() {
		return userInfo;
	}

	public synchronized void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
