/*
 * Callbacks a resident service calls on a task over the service's life, plus a network-change
 * callback that carries an int type.
 */
package com.quavivex.android.sfreader.application;

import android.app.Service;
import android.content.Intent;

/**
 * 常驻服务分发的任务：登记、服务创建、启动、销毁与网络变化（0 无网络，1 Wi-Fi，2 其他）
 */
public interface ServiceTask {

	void onRegister();

	void onServiceCreate(Service service);

	void onServiceStart(Intent intent, int startId);

	void onServiceDestroy();

	void onNetworkChange(int networkType);
}
