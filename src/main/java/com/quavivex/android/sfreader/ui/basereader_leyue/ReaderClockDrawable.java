/*
 * Drawable that draws the current time as HH:mm at the left edge of its bounds, centred
 * vertically. start redraws at once, then schedules itself on the main looper for each minute
 * boundary. stop removes the pending tick, which otherwise keeps posting itself again.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 页脚的时钟 (时:分)：开始后每分钟请求重画
 */
class ReaderClockDrawable extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			invalidateSelf();
			// Delay to the next whole minute: at 12:00:45.300 the remainder is 45,300 ms, so the
			// next tick comes 14,700 ms later.
			handler.postDelayed(this, 60000 - System.currentTimeMillis() % 60000);
		}
	};

	ReaderClockDrawable(Context context) {
		paint.setTextAlign(Paint.Align.LEFT);
	}

	void start() {
		// Removing first keeps a repeated start from running two tick chains at once.
		handler.removeCallbacks(tick);
		tick.run();
	}

	void stop() {
		handler.removeCallbacks(tick);
	}

	void setTextSize(float size) {
		paint.setTextSize(size);
	}

	void setTextColor(int color) {
		paint.setColor(color);
	}

	@Override
	public void draw(Canvas canvas) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Centres the text on the bounds: with ascent -20 and descent 6 the baseline sits 7 px
		// below centerY.
		float baseline = getBounds().centerY() - (fm.ascent + fm.descent) / 2;
		canvas.drawText(format.format(new Date()), getBounds().left, baseline, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
