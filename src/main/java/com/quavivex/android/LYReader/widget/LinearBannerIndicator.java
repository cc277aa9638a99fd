/*
 * Highlights the current banner page as one filled cell of a horizontal strip split into pageCount
 * equal parts.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 线性的Banner指示器，蒙板
 * 
 * 
 */
public class LinearBannerIndicator extends View {
	private static final int DEFAULT_COLOR = Color.parseColor("#EDEDED");

	private int color = DEFAULT_COLOR;
	private int pageCount = 1;
	private Paint paint;
	/**
	 * Starts at -1, which onDraw treats as nothing to draw until setCurrentIndex gives a
	 * non-negative index.
	 */
	private int currentIndex = -1;

	public LinearBannerIndicator(Context context) {
		super(context);
		initPaint();
	}

	public LinearBannerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
	}

	public void setPageCount(int pageCount) {
		// Counts of zero or less are ignored, which keeps the division in onDraw from dividing by
		// zero.
		if (pageCount > 0) {
			this.pageCount = pageCount;
		}
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
		// postInvalidate schedules the redraw and can be called off the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (currentIndex >= 0) {
			int width = getWidth();
			int height = getHeight();
			// The integer division happens before the float conversion. Width 1080 with 7 pages
			// gives cells of 154 px, so the last cell ends at 1078.
			float cellWidth = width / pageCount;
			float left = cellWidth * currentIndex;
			RectF rect = new RectF(left, 0, left + cellWidth, height);
			canvas.drawRect(rect, paint);
		}
	}
}
