/*
 * Supplies the vertical geometry that AbstractWheel asks for (item height, touch Y, Y velocity,
 * view centre) and draws from the currentItem and scrollingOffset that AbstractWheel keeps. The
 * item height is fixed once in the constructor from a 17sp text size. Measuring, touch handling
 * and drawing all use that same height, so they stay in step.
 */
package com.quavivex.android.LYReader.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * A wheel turned up and down, showing five items; the middle one, between two lines, is the
 * current item and is drawn darker.
 */
public class WheelVerticalView extends AbstractWheel {

	/**
	 * Sets the measured height to five items and the distance over which text fades. Drawing
	 * reaches one item further on each side (seven rows), so rows scrolling in are already
	 * painted.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;
	private final int normalColor = Color.parseColor("#989a9c");
	private final int currentColor = Color.parseColor("#232323");

	public WheelVerticalView(Context context) {
		this(context, null);
	}

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 17sp is converted to pixels with the display's scaled density, so item height follows
		// the user's font scale.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#dcdcdc"));
		// The stroke is the display density in pixels, but never below 1px.
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		// Item height is 2.4 times the text size, truncated; for example, a 40px text size gives
		// 96px items.
		itemHeight = (int) (textSize * 2.4f);
	}

	@Override
	protected int getItemDimension() {
		return itemHeight;
	}

	@Override
	protected float getMotionEventPosition(MotionEvent event) {
		return event.getY();
	}

	@Override
	protected float getCenterPosition() {
		return getHeight() / 2f;
	}

	@Override
	protected float getVelocity(VelocityTracker tracker) {
		return tracker.getYVelocity();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Asks for five items plus vertical padding; resolveSize still yields to an EXACTLY spec
		// or a smaller AT_MOST spec.
		int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getCenterPosition();
		int count = getItemsCount();
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		// ascent is negative, so -(ascent + descent) / 2 moves the baseline to put the glyph box's
		// middle on y.
		float baselineShift = -(metrics.ascent + metrics.descent) / 2;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			CharSequence text = viewAdapter.getItemText(i);
			if (TextUtils.isEmpty(text)) {
				continue;
			}
			// Centre of row i; for example, with centre 240, item height 96, currentItem 5 and
			// offset 20, row 6 is drawn at 240 + 96 + 20 = 356.
			float y = centerY + (i - currentItem) * itemHeight + scrollingOffset;
			// distance runs from 0 at the centre to 1 at 2.5 items away, so alpha falls from 255
			// to 102.
			float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2f)));
			// The current item loses its dark colour once it is dragged half an item (integer half
			// of itemHeight) or more from rest.
			textPaint.setColor(i == currentItem && Math.abs(scrollingOffset) < itemHeight / 2 ? currentColor : normalColor);
			textPaint.setAlpha((int) (255 * (1f - 0.6f * distance)));
			// Text wider than the width inside horizontal padding is cut with a trailing ellipsis,
			// measured with a TextPaint copy of textPaint.
			String label = TextUtils.ellipsize(text, new android.text.TextPaint(textPaint),
					getWidth() - getPaddingLeft() - getPaddingRight(), TextUtils.TruncateAt.END).toString();
			canvas.drawText(label, centerX, y + baselineShift, textPaint);
		}
		// The two lines enclose the one-item band around the centre where the current item rests.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}
}
