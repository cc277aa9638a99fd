/*
 * Base view model for asynchronous loads. It forwards the show and hide loading events to the
 * LoadViewCallBack given at construction, which it reads back through getCallBack. Each forward
 * does nothing when the callback is null. onStartFail returns false unless a subclass overrides it
 * to handle reasons such as START_RESULT_NOT_NET.
 */
package com.quavivex.android.sfreader.model;

import android.content.Context;

import com.quavivex.android.sfreader.ui.LoadViewCallBack;

/**
 * 基础异步加载数据View类
 */
public abstract class BaseLoadDataViewModel extends BaseViewModel implements  BaseLoadDataModel.ILoadDataCallBack, LoadViewCallBack{

	/**
	 * 基础异步加载数据View类
	 * @param context  上下文对象
	 * @param callBack 回调函数
	 */
	public BaseLoadDataViewModel(Context context, LoadViewCallBack  callBack) {
		super(context,callBack);
	}

	/**
	 * 展示加载数据等待动画，加载开始前被调用
	 */
	@Override
	public void showLoadView() {
		// The cast relies on the constructor accepting only a LoadViewCallBack.
		LoadViewCallBack callBack = (LoadViewCallBack) getCallBack();
		if (callBack != null) {
			callBack.showLoadView();
		}
	}

	/**
	 * 隐藏加载数据等待动画，加载结束后被调用
	 */
	@Override
	public void hideLoadView() {
		LoadViewCallBack callBack = (LoadViewCallBack) getCallBack();
		if (callBack != null) {
			callBack.hideLoadView();
		}
	}
	
	/**
	 * 当开始加载，开始加载之前检测未通过时，会被调用
	 * @param reason 	失败的字符串原因，供程序做业务使用，如无网络时返回BaseLoadNetDataModel.START_RESULT_NOT_NET
	 * @param message 	回调的提示，一般做Toast对用户提示使用
	 * @param args 	其它参数，业务由考虑是否扩展使用
	 */
	@Override
	public boolean onStartFail(String reason, String message, Object...args) {
		return false;
	}
}
