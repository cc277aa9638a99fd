/*
 * The framing rect is read from CameraManager on every draw, so nothing is painted until init()
 * has run and the layout has set the rect. The scan line's place, laserTop, is kept between
 * frames. Each onDraw moves it down by laserStep and schedules another draw 20 ms later, so the
 * animation keeps going with no timer. drawViewfinder can be called off the main thread because it
 * only posts an invalidate.
 */
package com.quavivex.android.LYReader.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Drawn over the camera preview: dims everything outside the framing rect, marks its corners and
 * runs a scan line up and down inside it while scanning.
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 20L;

	private final Paint maskPaint = new Paint();
	private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint laserPaint = new Paint();
	private final int cornerLength;
	private final int cornerWidth;
	private final int laserStep;
	/**
	 * A value of -1 is above any frame whose top is not negative, so the next onDraw starts the
	 * line at frame.top.
	 */
	private int laserTop = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		maskPaint.setColor(Color.parseColor("#60000000"));
		cornerPaint.setColor(Color.parseColor("#ff3b6f"));
		laserPaint.setColor(Color.parseColor("#ff3b6f"));
		cornerLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
		// The corner bars are never thinner than 2 px. At density 1.5 they are 6 px.
		cornerWidth = Math.max(2, (int) (4 * density));
		laserStep = Math.max(1, (int) (3 * density));
	}

	/**
	 * Starts the scan line again from the top.
	 */
	public void drawViewfinder() {
		laserTop = -1;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.getInstance();
		Rect frame = manager == null ? null : manager.getFramingRect();
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		// The view outside the frame is covered by four strips. Those above and below span the
		// full width, and the side pieces span only the frame's height, so no area is dimmed
		// twice.
		canvas.drawRect(0, 0, width, frame.top, maskPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
		canvas.drawRect(0, frame.bottom, width, height, maskPaint);

		// Each corner is an L made of two bars, cornerLength long and cornerWidth thick, drawn
		// inside the frame's edges.
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, cornerPaint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, cornerPaint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, cornerPaint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, cornerPaint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, cornerPaint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, cornerPaint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, cornerPaint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, cornerPaint);

		// The line wraps to the top when it is above the frame or would pass frame.bottom -
		// cornerWidth. With top 100, bottom 400, cornerWidth 6 and step 9, it runs 100, 109, …
		// 388, and then 397 > 394 sends it back to 100.
		if (laserTop < frame.top || laserTop > frame.bottom - cornerWidth) {
			laserTop = frame.top;
		}
		canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + 2, laserPaint);
		laserTop += laserStep;
		// Only the frame's area is invalidated. This keeps the loop going for as long as a rect is
		// set.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
