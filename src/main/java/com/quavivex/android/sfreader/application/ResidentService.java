/*
 * Long-running background service that passes lifecycle and connectivity events on to the
 * ServiceTask list that start() stores in a static field. start must run before the system creates
 * the service, because every lifecycle callback calls ensureInitialized, which throws when the
 * list is null. onStart can send its event to a single task named by class in an intent extra.
 * Network changes are reported as 0 for none, 1 for Wi-Fi and 2 for other connections.
 */
package com.quavivex.android.sfreader.application;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.quavivex.android.LYReader.util.CommonUtils;

import java.util.ArrayList;

/**
 * 常驻后台的服务，把生命周期事件分发给各个任务
 */
public class ResidentService extends Service {
	
	private ConnectivityReceiver connectivityReceiver;
	
	static ArrayList<ServiceTask> listeners;
	static String extraServiceChildName = "EXTRA_SERVICE_CHILD_NAME";
	
	/**
	 * Set in onCreate and cleared in onDestroy. start skips startService while it is true.
	 */
	private static boolean running = false;

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		throw new UnsupportedOperationException("Cannot bind to Download Manager Service");
	}

	@Override
	public void onCreate() {
		ensureInitialized();
		super.onCreate();
		running = true;
		connectivityReceiver = new ConnectivityReceiver();
		// Registered here and unregistered in onDestroy, so each create is paired with one
		// unregister.
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		for(ServiceTask task : listeners){
			task.onServiceCreate(this);
		}
	}


	@Override
	public void onStart(Intent intent, int startId) {
		ensureInitialized();
		super.onStart(intent, startId);
		String name = null;
		if(intent != null){
			name = intent.getStringExtra(extraServiceChildName);
		}
		for(ServiceTask task : listeners){
			// With no extra, every task receives the start. Otherwise only tasks whose fully
			// qualified class name equals the extra do.
			if(name == null || task.getClass().getName().equals(name)){
				task.onServiceStart(intent, startId);
			}
		}
	}

	@Override
	public void onDestroy() {
		ensureInitialized();
		running = false;
		super.onDestroy();
		unregisterReceiver(connectivityReceiver);
		for(ServiceTask task : listeners){
			task.onServiceDestroy();
		}
	}

	public static void start(Context context, ArrayList<ServiceTask> listeners) {
		// Each call replaces the whole list and calls onRegister on every task, even when the
		// service is already running.
		ResidentService.listeners = listeners;
		for(ServiceTask task : listeners){
			task.onRegister();
		}
		if(!running){
			context.startService(new Intent(context, ResidentService.class));
		}
	}
	
	public static void onAppStart(){
		
	}
	
	
	public static void onAppStop(){
		
	}

	private class ConnectivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			int networkType = getNetworkType(ResidentService.this);
			
			for(ServiceTask task : listeners){
				task.onNetworkChange(networkType);
			}
		}
	}

	private static void ensureInitialized() {
		boolean initialized = listeners != null;
		if (!initialized) {
			throw new ServiceNotReadyException();
		}
	}
	
	/**
	 * For example, a connected network without Wi-Fi returns 2, and no connection at all returns
	 * 0.
	 */
	public static int getNetworkType(Context context){
		if(CommonUtils.isNetworkAvailable(context)){
			if(CommonUtils.isWifiAvailable(context)){
				return 1;
			}else{
				return 2;
			}
		}else{
			return 0;
		}
	}
}
