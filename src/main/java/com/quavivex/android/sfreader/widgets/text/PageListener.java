package com.quavivex.android.sfreader.widgets.text;

/**
 * 阅读视图的翻页通知
 */
public interface PageListener {

	/** 在第一页上还要往前翻 */
	void onFirstPage();

	/** 在最后一页上还要往后翻 */
	void onLastPage();

	/** 翻过一页 */
	void onPageTurned();

	/** 当前页变为 page */
	void onPageChanged(int page);
}
