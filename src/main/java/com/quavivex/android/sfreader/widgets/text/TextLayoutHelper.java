/*
 * Does the text layout and drawing for the book reader view. measure places each character from
 * the left padding, and fit then squeezes a line that is too wide. The drawTitle and drawHighlight
 * methods draw directly on the given canvas.
 */
package com.quavivex.android.sfreader.widgets.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.HashMap;

/**
 * 书籍阅读视图的排版与绘制
 */
final class TextLayoutHelper {

	private TextLayoutHelper() {
	}

	/** 在 centerX 处居中画标题，放不下时截断 */
	static void drawTitle(Canvas canvas, String title, int centerX, float top, Paint paint, int maxWidth) {
		if (title == null) {
			return;
		}
		// The paint's alignment is saved and restored, so the caller's paint is unchanged
		// afterwards.
		Paint.Align align = paint.getTextAlign();
		paint.setTextAlign(Paint.Align.CENTER);
		// breakText counts how many leading characters fit in maxWidth, and only that prefix is
		// drawn centred at the baseline top.
		int count = paint.breakText(title, true, maxWidth, null);
		canvas.drawText(title, 0, count, centerX, top, paint);
		paint.setTextAlign(align);
	}

	/**
	 * 高亮 paraStart..paraEnd 的文字 (半透明底色)，并记下每个字的范围
	 */
	static void drawHighlight(Canvas canvas, String text, int paraStart, int paraEnd, int lineTop, Paint paint,
			HashMap<Integer, RectF> map) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		Paint fill = new Paint();
		fill.setColor(Color.argb(80, 255, 200, 0));
		float x = 0;
		// paraEnd is inclusive and capped by the text length. x starts at 0, so the rectangles sit
		// from the canvas's left edge.
		for (int i = paraStart; i <= paraEnd && i < text.length(); i++) {
			float w = paint.measureText(text, i, i + 1);
			// lineTop serves as the baseline. The ascent is negative, so the rectangle spans from
			// above the baseline to below it.
			RectF rect = new RectF(x, lineTop + fm.ascent, x + w, lineTop + fm.descent);
			canvas.drawRect(rect, fill);
			if (map != null) {
				map.put(i, rect);
			}
			x += w;
		}
	}

	/** 量出 start..end 的文字的宽度与每个字的位置 */
	static LayoutResult measure(String text, int start, int end, int padding, int pageHeight, Paint paint) {
		LayoutResult result = new LayoutResult();
		// end is exclusive and capped at the text length. With length 10, start 8 and end 12,
		// count = 2; a start past end gives 0.
		int count = Math.max(0, Math.min(end, text.length()) - start);
		result.count = count;
		result.positions = new float[count];
		float x = padding;
		for (int i = 0; i < count; i++) {
			// positions[i] is the left edge of character i, measured from padding.
			result.positions[i] = x;
			x += paint.measureText(text, start + i, start + i + 1);
		}
		result.width = x - padding;
		return result;
	}

	/** 行宽超过 screenWidth 时压缩字距，使一行不超出 */
	static void fit(String text, int end, int padding, int screenWidth, LayoutResult result) {
		// Both sides lose padding. With screenWidth 400 and padding 20, available is 360.
		float available = screenWidth - padding * 2;
		// A single character cannot be spread out, so lines of fewer than two characters are left
		// as they are.
		if (result.width <= available || result.count < 2) {
			return;
		}
		float ratio = available / result.width;
		for (int i = 0; i < result.count; i++) {
			// Each offset from the padding is scaled. Width 450 gives ratio 0.8, so a position at
			// 245 moves to 20 + 225 * 0.8 = 200.
			result.positions[i] = padding + (result.positions[i] - padding) * ratio;
		}
		result.width = available;
	}
}
