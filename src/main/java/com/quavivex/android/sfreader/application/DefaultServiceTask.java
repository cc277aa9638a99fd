/*
 * Lazily created singleton ServiceTask that only logs the callbacks it receives. It records
 * registration, service creation with the network type ResidentService reports, each start with
 * its id, destruction, and network changes.
 */
package com.quavivex.android.sfreader.application;

import android.app.Service;
import android.content.Intent;

import com.quavivex.lereader.core.util.Logger;

/**
 * 常驻服务的默认任务：在日志里记录服务的生命周期与网络变化
 */
public class DefaultServiceTask implements ServiceTask {

	private static final String TAG = DefaultServiceTask.class.getSimpleName();

	private static DefaultServiceTask instance;

	/**
	 * Synchronized, so two threads calling at once still share one instance.
	 */
	public static synchronized DefaultServiceTask getInstance() {
		if (instance == null) {
			instance = new DefaultServiceTask();
		}
		return instance;
	}

	@Override
	public void onRegister() {
		Logger.info(TAG, "registered");
	}

	@Override
	public void onServiceCreate(Service service) {
		Logger.info(TAG, "service created, network " + ResidentService.getNetworkType(service));
	}

	@Override
	public void onServiceStart(Intent intent, int startId) {
		Logger.info(TAG, "service started " + startId);
	}

	@Override
	public void onServiceDestroy() {
		Logger.info(TAG, "service destroyed");
	}

	@Override
	public void onNetworkChange(int networkType) {
		Logger.info(TAG, "network " + networkType);
	}
}
