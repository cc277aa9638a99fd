/*
 * Base activity that keeps a list of listeners and tells each one when the activity is destroyed.
 * It then empties the list, so nothing stays registered past onDestroy.
 */
package com.quavivex.android.app;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 界面基类：界面销毁时通知登记的监听者
 */
public abstract class AbsContextActivity extends Activity {

	private final ArrayList<ActivityLifeCycleListener> lifeCycleListeners = new ArrayList<ActivityLifeCycleListener>();

	public void registerLifeCycleListener(ActivityLifeCycleListener listener) {
		// A listener that equals one already in the list is not added again, so registering twice
		// still gives one call per destroy.
		if (!lifeCycleListeners.contains(listener)) {
			lifeCycleListeners.add(listener);
		}
	}

	public void unregisterLifeCycleListener(ActivityLifeCycleListener listener) {
		lifeCycleListeners.remove(listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A listener may unregister itself while it is told, so a copy is walked.
		for (ActivityLifeCycleListener listener : new ArrayList<ActivityLifeCycleListener>(lifeCycleListeners)) {
			listener.onActivityDestroy();
		}
		// Cleared after notifying so the destroyed activity keeps no references to its listeners.
		lifeCycleListeners.clear();
	}
}
