/*
 * Stores the running Application in a static field during onCreate, so code without a Context can
 * reach it through either getter. Both getters return null until onCreate has run.
 */
package com.quavivex.android.app;

import android.app.Application;

/**
 * 应用基类：保存运行中的 Application 实例，供无 Context 的代码取用
 */
public abstract class BaseApplication extends Application {

	private static BaseApplication instance;

	public static BaseApplication getInstance() {
		return instance;
	}

	public static Application getAppInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
	}

	/**
	 * 应用在存储卡上的目录
	 */
	protected abstract String getAppDir();
}
