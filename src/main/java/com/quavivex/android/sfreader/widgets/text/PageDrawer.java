package com.quavivex.android.sfreader.widgets.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 书籍阅读视图画每页正文时的回调 (文字选择与书摘的标记)
 */
public interface PageDrawer {

	/** 是否由绘制器画整页 (例如正在选择文字) */
	boolean isReady();

	void setTitleHandler(TitleViewHandler handler);

	/** 开始画第 pageIndex 页 (从 0 开始) */
	void prepare(Paint paint, int pageIndex);

	/** 画一行：text 中 start..end (含 end) 的文字 */
	void drawText(Canvas canvas, String text, int start, int end, int x, int y, Paint paint, int width, LayoutCallback callback);

	/** 画完一页 */
	void drawOverlay(Canvas canvas, Bitmap overlay);
}
