package com.quavivex.android.sfreader.statistics;

import android.content.Context;

import com.quavivex.android.app.BaseApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计事件，交给统计服务
 */
public final class Statistics {

	private static Context context;

	private Statistics() {
	}

	public static void init() {
		context = BaseApplication.getInstance();
	}

	public static void onEvent(String eventId, String label) {
		if (context != null) {
			MobclickAgent.onEvent(context, eventId, label);
		}
	}
}
