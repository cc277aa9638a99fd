/*
 * Callback an object registers with AbsContextActivity to be told when that activity's onDestroy
 * runs.
 */
package com.quavivex.android.app;

/**
 * 监听另一界面的销毁
 */
public interface ActivityLifeCycleListener {

	void onActivityDestroy();
}
