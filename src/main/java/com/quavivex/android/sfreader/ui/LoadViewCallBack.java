package com.quavivex.android.sfreader.ui;

/**
 * 加载等待界面的显示与隐藏
 */
public interface LoadViewCallBack extends UiCallback {

	void showLoadView();

	void hideLoadView();
}
