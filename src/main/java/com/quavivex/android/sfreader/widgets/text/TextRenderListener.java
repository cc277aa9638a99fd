package com.quavivex.android.sfreader.widgets.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 文本阅读视图画每页时的回调 (文字选择与书摘的标记)
 */
public interface TextRenderListener {

	void setCallback(TextRenderCallback callback);

	/** 背景或排版改变 */
	void onLayoutChanged();

	/** 是否先画到纹理再贴到窗口 (例如正在选择文字) */
	boolean isTextureMode();

	/** 开始画第 pageIndex 页 (从 0 开始) */
	void onPageStart(Paint paint, int pageIndex);

	/** 画一行：text 中 start..end 的文字 */
	void drawLine(Canvas canvas, String text, int start, int end, int x, int y, Paint paint, int width, TextLayoutHandler handler);

	/** 画完一页；texture 为纹理模式下画好的页 */
	void onPageEnd(Canvas canvas, Bitmap texture);
}
