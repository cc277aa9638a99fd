/*
 * Paged-list view model that picks the loading indicator by whether data already exists: the
 * full-screen load view before the first page, the footer spinner afterwards.
 */
package com.quavivex.android.sfreader.model.common;

import android.content.Context;

import com.quavivex.android.sfreader.model.BaseLoadNetDataViewModel;
import com.quavivex.android.sfreader.ui.LoadViewCallBack;

import gueei.binding.observables.BooleanObservable;

/**
 * 分页列表的 ViewModel：首页加载时显示等待界面，后续页加载时显示列表底部的加载中
 */
public abstract class PagingLoadViewModel extends BaseLoadNetDataViewModel {

	/** 列表底部的加载中 */
	public final BooleanObservable bFootLoadingVisibility = new BooleanObservable(false);

	public PagingLoadViewModel(Context context, LoadViewCallBack callBack) {
		super(context, callBack);
	}

	protected abstract PagingLoadModel<?> getPagingLoadModel();

	@Override
	public boolean onPreLoad(String tag, Object... params) {
		if (hasLoadedData()) {
			bFootLoadingVisibility.set(true);
		} else {
			showLoadView();
		}
		return false;
	}

	@Override
	public boolean onPostLoad(Object data, String tag, boolean isCache, boolean is404, Object... params) {
		// On success only the footer is reset here, while onFail also hides the full-screen load
		// view.
		bFootLoadingVisibility.set(false);
		return false;
	}

	@Override
	public boolean onFail(Exception e, String tag, Object... params) {
		bFootLoadingVisibility.set(false);
		hideLoadView();
		return false;
	}
}
