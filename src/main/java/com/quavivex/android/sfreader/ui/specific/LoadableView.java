/*
 * Contract between BaseWebView and a page: whether pull-to-refresh is allowed, how to start
 * loading, and how to react to the load result string.
 */
package com.quavivex.android.sfreader.ui.specific;

/**
 * 网页面板要加载的内容：是否可下拉刷新、加载网页、加载结果 ("success"、"empty"、"error")
 */
public interface LoadableView {

	boolean isPullEnabled();

	void loadWebView();

	void responeViewForAcitityType(String actActivityType);
}
