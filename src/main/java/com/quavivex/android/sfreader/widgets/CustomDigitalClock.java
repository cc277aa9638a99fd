/*
 * TextView that shows the time as HH:mm and, while attached to a window, reschedules itself on the
 * main thread for the next minute boundary. Detaching removes the pending tick.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 显示当前时间 (时:分)，在窗口上时每分钟更新
 */
public class CustomDigitalClock extends TextView {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			setText(format.format(new Date()));
			long now = System.currentTimeMillis();
			// Delays until the next whole minute. If now % 60000 is 45300, for example, the next
			// tick comes 14700 ms later.
			handler.postDelayed(this, 60000 - now % 60000);
		}
	};

	public CustomDigitalClock(Context context) {
		super(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ticker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(ticker);
		super.onDetachedFromWindow();
	}
}
