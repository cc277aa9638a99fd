/*
 * Reposts itself every second on the screen's handler and stops once isStart is false or the
 * screen is finishing.
 */
package com.quavivex.android.sfreader.ui.login;

/**
 * 一键入网的发送进度：开始时发起隐式登录，之后每秒倒数一次；登录结果先到则停止，倒数到 0 仍未成功即失败
 */
class SendProgressRunnable implements Runnable {

	private final AKeySigninActivity activity;
	private boolean started;

	SendProgressRunnable(AKeySigninActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isStart || activity.isFinishing()) {
			return;
		}
		if (!started) {
			started = true;
			// mobileType 3 selects loginTelecomImplicit; the login starts only on the first run.
			if (activity.mobileType == 3) {
				activity.loginTelecomImplicit();
			} else {
				activity.loginImplicit();
			}
		}
		// Example: with count 3, the runs at 0, 1 and 2 seconds decrement it, and the fourth run
		// fails about three seconds in.
		if (activity.count <= 0) {
			activity.mIsSuccess = false;
			activity.failSend();
			return;
		}
		activity.count--;
		activity.handler.postDelayed(this, 1000);
	}
}
