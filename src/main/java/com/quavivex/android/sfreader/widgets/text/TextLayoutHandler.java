package com.quavivex.android.sfreader.widgets.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.HashMap;

/**
 * 文本阅读视图给渲染监听器的标记绘制与分段
 */
public interface TextLayoutHandler {

	/** 画书摘等的标记，位置记在 points 里 (字的位置 → 范围) */
	void drawTextMarks(Canvas canvas, String text, int offset, int flag, int bh, Paint paint, HashMap<Integer, RectF> points);

	/** 一行中从 offset 起的一段 */
	TextSegment layoutSegment(String text, int offset, int flag, int startX, int lineEndY, Paint paint, int bottomPadding);
}
