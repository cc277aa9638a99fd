/*
 * Static list of open activities, guarded by the class lock in remove.
 */
package com.quavivex.android.sfreader.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 打开着的界面
 */
public final class ActivityStack {

	private static final ArrayList<Activity> activities = new ArrayList<Activity>();

	private ActivityStack() {
	}

	/** 界面退出：从打开着的界面中去掉这个界面类的实例 */
	public static synchronized void remove(Activity activity, Class<?> cls) {
		// The loop walks backwards, so removing an entry does not shift entries still to be
		// checked. Both the given instance and every open instance of cls are removed.
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity open = activities.get(i);
			if (open == activity || open.getClass() == cls) {
				activities.remove(i);
			}
		}
	}
}
