/*
 * Holds the context and UI callback for a screen; onStart and onRelease are empty hooks for
 * subclasses to override.
 */
package com.quavivex.android.sfreader.model;

import android.content.Context;

import com.quavivex.android.sfreader.ui.UiCallback;

/**
 * ViewModel 基类：界面的上下文与回调，界面生命周期的入口
 */
public abstract class BaseViewModel {

	private final Context mContext;
	private UiCallback mCallBack;

	public BaseViewModel(Context context, UiCallback callBack) {
		mContext = context;
		mCallBack = callBack;
	}

	public Context getContext() {
		return mContext;
	}

	public UiCallback getCallBack() {
		return mCallBack;
	}

	/** 界面开始展示 */
	public void onStart() {
	}

	/** 界面释放 */
	public void onRelease() {
	}

	/** 界面结束，不再回调界面 */
	public void finish() {
		// After finish, getCallBack returns null, so subclasses must null-check it before calling
		// back into the UI.
		mCallBack = null;
	}
}
