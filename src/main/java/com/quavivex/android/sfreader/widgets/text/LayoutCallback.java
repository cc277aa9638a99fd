package com.quavivex.android.sfreader.widgets.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.HashMap;

/**
 * 书籍阅读视图给页面绘制器的排版与高亮
 */
public interface LayoutCallback {

	/**
	 * 画出 paraStart..paraEnd 的高亮，位置记在 map 里 (字的位置 → 范围)
	 */
	void drawHighlight(Canvas canvas, String text, int paraStart, int paraEnd, int lineTop, Paint paint, HashMap<Integer, RectF> map);

	/** 排一行文字 */
	LayoutResult layoutText(String text, int start, int end, int padding, int pageHeight, Paint paint, int screenWidth);
}
