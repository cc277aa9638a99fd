/*
 * Lazily created singleton whose only job is reading the stored mobile number through
 * PreferenceHelper with the application context.
 */
package com.quavivex.android.sfreader.data;

import com.quavivex.android.app.BaseApplication;
import com.quavivex.android.sfreader.util.PreferenceHelper;

/**
 * 当前用户的号码
 */
public final class UserManager {

	private static UserManager instance;

	private UserManager() {
	}

	/**
	 * Synchronized so two threads calling it first cannot create two instances.
	 */
	public static synchronized UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	/** 用户的手机号码；没有时为空串 */
	public String getPhoneNumber() {
		return PreferenceHelper.getInstance(BaseApplication.getInstance()).getMobile();
	}
}
