/*
 * Adds to BaseLoadDataViewModel a helper that starts a LoadCallback only when it reports both
 * needing a restart and being stopped, plus an abstract check for loaded data.
 */
package com.quavivex.android.sfreader.model;

import android.content.Context;

import com.quavivex.android.callback.LoadCallback;
import com.quavivex.android.sfreader.ui.LoadViewCallBack;

/**
 * 基础异步加载有网数据View类
 */
public abstract class BaseLoadNetDataViewModel extends BaseLoadDataViewModel {

	public BaseLoadNetDataViewModel(Context context, LoadViewCallBack callBack) {
		super(context, callBack);
	}

	/**
	 * 尚未加载到数据且没有在加载时开始加载
	 */
	protected final void tryStartNetTack(LoadCallback callback) {
		if (callback.isNeedReStart() && callback.isStop()) {
			callback.start();
		}
	}

	/** 是否已加载到数据 */
	protected abstract boolean hasLoadedData();
}
