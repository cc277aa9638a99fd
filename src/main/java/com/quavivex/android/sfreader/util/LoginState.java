/*
 * Keeps the login flag and user id in static fields mirrored from PreferenceHelper. initialize
 * creates the helper, restore loads both values, and setLoginState saves the flag and reloads the
 * id. setLoginState broadcasts ACTION_USER_LOGIN_STATE_CHANGE, limited to this app's package, only
 * when the flag actually changes.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;
import android.content.Intent;

import com.quavivex.android.LYReader.util.CommonUtils;

/**
 * 登录状态：应用启动时恢复，登录或退出时保存并广播
 */
public final class LoginState {

	/** 登录状态改变的广播 */
	public static final String ACTION_USER_LOGIN_STATE_CHANGE = "com.quavivex.android.action.ACTION_USER_LOGIN_STATE_CHANGE";

	private static boolean loggedIn;
	private static String userId;

	private LoginState() {
	}

	/** 打开保存登录状态的设置 */
	public static void initialize(Context context) {
		PreferenceHelper.getInstance(context.getApplicationContext());
	}

	/** 从保存的设置恢复登录状态 */
	public static void restore(Context context) {
		PreferenceHelper helper = PreferenceHelper.getInstance(context);
		loggedIn = helper.isLoggedIn();
		userId = helper.getUserId();
	}

	public static boolean isLoggedIn() {
		return loggedIn;
	}

	/** 未用自己的帐号登录 */
	public static boolean isGuest() {
		return !loggedIn;
	}

	public static String getUserId() {
		return userId;
	}

	public static boolean isNetworkAvailable(Context context) {
		return CommonUtils.isNetworkAvailable(context);
	}

	public static void setLoginState(Context context, boolean isLoggedIn) {
		PreferenceHelper helper = PreferenceHelper.getInstance(context);
		helper.setLoggedIn(isLoggedIn);
		// Compared before overwriting, so setting the same state twice saves it twice but sends
		// only one broadcast.
		boolean changed = loggedIn != isLoggedIn;
		loggedIn = isLoggedIn;
		userId = helper.getUserId();
		if (changed) {
			context.sendBroadcast(new Intent(ACTION_USER_LOGIN_STATE_CHANGE).setPackage(context.getPackageName()));
		}
	}
}
