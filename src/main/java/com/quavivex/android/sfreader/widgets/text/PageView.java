package com.quavivex.android.sfreader.widgets.text;

import android.graphics.Canvas;

/**
 * 翻页渲染器操作的阅读视图。按页数翻页的视图 (AbsBaseReadView) 用 prevPage/nextPage 与 switchPending，
 * 按请求翻页的视图 (basereader_leyue.BaseReadView) 用 requestPrePage/requestNextPage 与动画回调；
 * 各自不用的一组按默认不做事。
 */
public interface PageView {

	void drawPage(Canvas canvas, int page);

	int getCurrentPage();

	void invalidateView();

	int getViewWidth();

	int getViewHeight();

	/** 准备上一页，返回它；没有时为 null */
	default Integer prevPage() {
		return null;
	}

	/** 准备下一页，返回它；没有时为 null */
	default Integer nextPage() {
		return null;
	}

	/** false：准备的页成为当前页；true：放弃准备的页 */
	default void switchPending(boolean pend) {
	}

	/** 页面翻过 (false) */
	default void setPageVisible(boolean visible) {
	}

	default int getPageWidth() {
		return getViewWidth();
	}

	default int getPageHeight() {
		return getViewHeight();
	}

	default int getBackgroundResId() {
		return 0;
	}

	/** 请求上一页，返回它；不能翻时为 null */
	default Integer requestPrePage() {
		return null;
	}

	/** 请求下一页，返回它；不能翻时为 null */
	default Integer requestNextPage() {
		return null;
	}

	default void onAnimationStart(boolean next) {
	}

	/** @param prev true：翻页取消；false：翻页完成 */
	default void onAnimationEnd(boolean prev) {
	}

	default int getBackgroundColor() {
		return 0;
	}
}
