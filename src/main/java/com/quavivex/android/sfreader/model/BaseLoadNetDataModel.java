/*
 * Adds a network availability check ahead of the parent's start checks, for loads that need the
 * network.
 */
package com.quavivex.android.sfreader.model;

import com.quavivex.android.LYReader.util.CommonUtils;

/**
 * 基础异步加载有网数据类
 */
public abstract class BaseLoadNetDataModel<Result> extends BaseLoadDataModel<Result>{
	/**无网络*/
	public static final String START_RESULT_NOT_NET = "START_RESULT_NOT_NET";

	/**
	 * 无网络时返回START_RESULT_NOT_NET，否则交由父类检查
	 */
	@Override
	protected String onStartPreCheck(Object... args) {
		if (!CommonUtils.isNetworkAvailable(getContext())) {
			// When offline, START_RESULT_NOT_NET is returned without running the parent's checks;
			// otherwise the parent's result is returned.
			return START_RESULT_NOT_NET;
		}
		return super.onStartPreCheck(args);
	}
}
