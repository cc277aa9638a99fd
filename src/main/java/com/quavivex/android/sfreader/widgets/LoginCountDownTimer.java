/*
 * CountDownTimer with a fixed one-second interval that passes the remaining milliseconds of each
 * tick, and the finish, to the listener given at construction.
 */
package com.quavivex.android.sfreader.widgets;

import android.os.CountDownTimer;

/**
 * 每秒回调一次剩余时间的倒计时
 */
public class LoginCountDownTimer extends CountDownTimer {

	public interface CountdownListener {
		/** @param millisUntilFinished 剩余毫秒 */
		void onTick(long millisUntilFinished);

		void onFinish();
	}

	private final CountdownListener listener;

	public LoginCountDownTimer(long millisInFuture, CountdownListener listener) {
		super(millisInFuture, 1000);
		this.listener = listener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		listener.onTick(millisUntilFinished);
	}

	@Override
	public void onFinish() {
		listener.onFinish();
	}
}
