package com.quavivex.android.binding.app;

import android.view.View;

/**
 * 布局填充后、绑定数据前的回调
 */
public interface PreBindListener {

	/**
	 * @param bindingView 填充出的布局
	 * @param res 布局资源 id
	 */
	void onPreBindView(View bindingView, int res);
}
