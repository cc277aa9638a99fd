/*
 * Maps the network-check dialog's two answers onto the one-key screen: confirm calls
 * doSendProgress and cancel calls exitActivity.
 */
package com.quavivex.android.sfreader.ui.login;

import com.quavivex.android.sfreader.util.DialogFactory;

/**
 * 网络检查对话框：确认后开始发送，取消则关闭一键入网
 */
class NetworkCheckCallback implements DialogFactory.ConfirmCallback {

	private final AKeySigninActivity activity;

	NetworkCheckCallback(AKeySigninActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.doSendProgress();
	}

	@Override
	public void onCancel() {
		activity.exitActivity();
	}
}
