package com.quavivex.lereader.core.text;

import android.graphics.Rect;

/**
 * 排版的宿主视图：内容区大小、重画与排版进度
 */
public interface LayoutHost {

	int getContentWidth();

	int getContentHeight();

	/** 重画 rc 区域；rc 为 null 时重画全部 */
	void requestInvalidate(Rect rc);

	/** 排版完成 */
	void onLayoutFinished();

	/** 排版被打断 */
	void onLayoutInterrupted();
}
