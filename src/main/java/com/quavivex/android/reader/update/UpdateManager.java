/*
 * Keeps the application Context from init in a static field. Storing the application context, not
 * the caller's, avoids holding an activity alive.
 */
package com.quavivex.android.reader.update;

import android.content.Context;

/**
 * 客户端升级：保存应用的 Context，供之后检查新版本
 */
public final class UpdateManager {

	private static Context appContext;

	private UpdateManager() {
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}
}
