/*
 * Lazily created singleton whose getAccountId reads the saved account from PreferenceHelper on
 * every call. It uses BaseApplication's instance, so BaseApplication.onCreate must have run first.
 */
package com.quavivex.android.sfreader.account;

import com.quavivex.android.app.BaseApplication;
import com.quavivex.android.sfreader.util.PreferenceHelper;

/**
 * 当前登录的帐号
 */
public final class AccountManager {

	private static AccountManager instance;

	private AccountManager() {
	}

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	public String getAccountId() {
		return PreferenceHelper.getInstance(BaseApplication.getInstance()).getAccount();
	}
}
