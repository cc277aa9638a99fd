package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Flat horizontal progress bar, 0 to 100. setActiveProgress may be called from any thread (the
 * update dialog calls it from its download thread); the bar redraws on the UI thread.
 */
public class ProgressBar extends View {

	private volatile int activeProgress;
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ProgressBar(Context context) {
		this(context, null);
	}

	public ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackPaint.setColor(Color.parseColor("#eaeaea"));
		progressPaint.setColor(Color.parseColor("#ff3b6f"));
	}

	/**
	 * Values below 0 count as 0 and above 100 as 100.
	 */
	public void setActiveProgress(int progress) {
		activeProgress = Math.max(0, Math.min(100, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float radius = (bottom - top) / 2;
		rect.set(left, top, right, bottom);
		canvas.drawRoundRect(rect, radius, radius, trackPaint);
		if (activeProgress > 0) {
			rect.set(left, top, left + (right - left) * activeProgress / 100f, bottom);
			canvas.drawRoundRect(rect, radius, radius, progressPaint);
		}
	}
}
