/*
 * Draws a grey line across the middle of a TextView after its text, so the text looks struck
 * through. onMeasure stores the measured size that onDraw uses to place the line.
 */
package com.quavivex.android.LYReader.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;

public class LineTextView extends TextView {

	private Paint linePaint;// 画笔
	private int viewWidth;
	private int viewHeight;

	public LineTextView(Context context) {
		super(context);
		initPaint();
	}

	public LineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public LineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	@SuppressLint("NewApi")
	public LineTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initPaint();
	}

	/**
	 * init画笔
	 */
	public void initPaint() {
		// Called from every constructor. The Paint keeps its default stroke width of 0, which
		// draws a one-pixel hairline.
		linePaint = new Paint();
		linePaint.setColor(getResources().getColor(R.color.color_999999));// 画笔为灰色
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getMeasuredWidth()/getMeasuredHeight() return the size from this measure, so they are
		// set before the first draw.
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The line runs from x = 2 to the full width, and from half the height minus one to half
		// plus one. With height 40 it goes from (2, 19) to (width, 21), a slight slope across the
		// text.
		canvas.drawLine(2, viewHeight / 2 - 1, viewWidth, viewHeight / 2 + 1, linePaint);
	}
}
