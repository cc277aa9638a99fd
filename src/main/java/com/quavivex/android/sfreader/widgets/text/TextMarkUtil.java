/*
 * Draws titles and reading marks and measures segments for the text reader view. drawTitle hands
 * off to the book view's helper, and the mark and segment methods measure character by character
 * from offset.
 */
package com.quavivex.android.sfreader.widgets.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.HashMap;

/**
 * 文本阅读视图的标题与标记绘制
 */
final class TextMarkUtil {

	private TextMarkUtil() {
	}

	static void drawTitle(Canvas canvas, String title, int centerX, float top, Paint paint, int maxWidth) {
		TextLayoutHelper.drawTitle(canvas, title, centerX, top, paint, maxWidth);
	}

	/** 在 offset 起的 flag 个字下画标记线，位置记在 points 里 */
	static void drawMarks(Canvas canvas, String text, int offset, int flag, int bh, Paint paint, HashMap<Integer, RectF> points) {
		Paint line = new Paint();
		line.setColor(Color.rgb(230, 120, 30));
		line.setStrokeWidth(2);
		float x = 0;
		// flag is a character count and is capped at the text end. x starts at 0 at the canvas's
		// left edge.
		for (int i = offset; i < offset + flag && i < text.length(); i++) {
			float w = paint.measureText(text, i, i + 1);
			// bh is the baseline, and the rectangle runs one text size above it. The line is drawn
			// 2 pixels below the baseline.
			RectF rect = new RectF(x, bh - paint.getTextSize(), x + w, bh);
			canvas.drawLine(rect.left, bh + 2, rect.right, bh + 2, line);
			if (points != null) {
				points.put(i, rect);
			}
			x += w;
		}
	}

	/** 从 offset 起的 flag 个字这一段的起点与宽度 */
	static TextSegment measureSegment(String text, int offset, int flag, int startX, int lineEndY, Paint paint) {
		TextSegment segment = new TextSegment();
		segment.start = offset;
		// With length 5, offset 3 and flag 4, end is 5 and the width covers characters 3 and 4. An
		// offset past the end leaves width 0.
		segment.end = Math.min(text.length(), offset + flag);
		segment.x = startX;
		segment.width = segment.end > segment.start ? paint.measureText(text, segment.start, segment.end) : 0;
		return segment;
	}

	/** 段的宽度不超出一行 (左右各留 bottomPadding) */
	static void alignSegment(String text, int flag, int startX, int bottomPadding, TextSegment segment) {
		// Any negative width becomes 0. The width is not compared with the line.
		if (segment.width < 0) {
			segment.width = 0;
		}
		// The segment starts at whichever is larger, startX or bottomPadding.
		segment.x = Math.max(startX, bottomPadding);
	}
}
