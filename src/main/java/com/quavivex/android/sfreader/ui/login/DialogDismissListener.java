/*
 * Finishes the register screen whenever the dialog is dismissed, unless the screen is already
 * finishing.
 */
package com.quavivex.android.sfreader.ui.login;

import android.content.DialogInterface;

/**
 * 注册对话框关闭时关闭注册界面
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {

	private final RegisterByCellActivity activity;

	DialogDismissListener(RegisterByCellActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
}
