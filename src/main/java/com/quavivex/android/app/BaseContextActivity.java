/*
 * Listens for connectivity broadcasts only while the activity is resumed and forwards each one to
 * onNetworkChange. Subclasses override onNetworkChange; the default does nothing.
 */
package com.quavivex.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * 界面基类：前台时把网络变化交给 onNetworkChange
 */
public abstract class BaseContextActivity extends AbsContextActivity {

	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Always passes true, because this receiver is registered only between onResume and
			// onPause.
			onNetworkChange(true);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onPause() {
		// Must mirror the registration in onResume, because unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(networkReceiver);
		super.onPause();
	}

	/**
	 * 网络状态改变
	 * @param isActivity 界面在前台
	 */
	public void onNetworkChange(boolean isActivity) {
	}
}
