/*
 * Drives the find-password commit button from a LoginCountDownTimer. While the timer ticks, the
 * button stays disabled and shows the seconds left. When it finishes, the button is re-enabled
 * only if the phone number is valid. Every tick saves the remaining seconds, and finishing saves
 * 1, which CountdownRunnable treats as nothing left.
 */
package com.quavivex.android.sfreader.ui.login;

import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.widgets.LoginCountDownTimer;

/**
 * 找回密码的提交按钮在倒计时中不可用，显示剩余秒数；记下剩余秒数以便下次打开时继续 (1 表示没有)
 */
class CommitCountdownListener implements LoginCountDownTimer.CountdownListener {

	private final UserLoginActivity activity;

	CommitCountdownListener(UserLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division rounds down, so 4999 ms shows as 4 seconds.
		int seconds = (int) (millisUntilFinished / 1000);
		// The button may not exist yet; the seconds are saved anyway.
		if (activity.commitButton != null) {
			activity.commitButton.setEnabled(false);
			activity.commitButton.setText(activity.getString(R.string.login_find_passwd_wait, seconds));
		}
		activity.savePswCommitTime(seconds);
	}

	@Override
	public void onFinish() {
		if (activity.commitButton != null) {
			activity.commitButton.setText(R.string.login_find_passwd_commit);
			activity.commitButton.setEnabled(activity.validatePhoneNumber(activity.userNameET.getText().toString()));
		}
		activity.savePswCommitTime(1);
	}
}
