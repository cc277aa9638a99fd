/*
 * Holds the logged-in user's info in one static field for the life of the process. Reads and
 * writes both take the class lock, so any thread sees the latest value set.
 */
package com.quavivex.android.app;

import com.quavivex.android.sfreader.entity.LeyueUserInfo;

/**
 * 本次运行中登录用户的信息
 */
public final class AppSession {

	private static LeyueUserInfo leyueUserInfo;

	private AppSession() {
	}

	/**
	 * 保证会话可用。会话只在本次运行的内存里，没有要加载的内容；已有的用户信息保留。
	 */
	public static synchronized void initialize() {
	}

	public static synchronized LeyueUserInfo getLeyueUserInfo() {
		return leyueUserInfo;
	}

	public static synchronized void setLeyueUserInfo(LeyueUserInfo userInfo) {
		leyueUserInfo = userInfo;
	}
}
