/*
 * Resumes a saved countdown: a count above 1 disables the commit button and starts a timer for
 * that many seconds; 1 or less does nothing.
 */
package com.quavivex.android.sfreader.ui.login;

import com.quavivex.android.sfreader.widgets.LoginCountDownTimer;

/**
 * 继续上次未完的找回密码倒计时
 */
class CountdownRunnable implements Runnable {

	private final UserLoginActivity activity;
	private final int seconds;

	CountdownRunnable(UserLoginActivity activity, int seconds) {
		this.activity = activity;
		this.seconds = seconds;
	}

	@Override
	public void run() {
		if (seconds > 1) {
			activity.commitButton.setEnabled(false);
			// The long multiplier keeps the millisecond product in long arithmetic.
			new LoginCountDownTimer(seconds * 1000L, new CommitCountdownListener(activity)).start();
		}
	}
}
