/*
 * Dialog button listener that opens the system network settings through DialogFactory. Which
 * button was pressed is not checked.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.content.DialogInterface;

import com.quavivex.android.sfreader.util.DialogFactory;

/**
 * 打开系统的网络设置
 */
class NetworkSettingListener implements DialogInterface.OnClickListener {

	private final ContinuationReaderActivity activity;

	NetworkSettingListener(ContinuationReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogFactory.openNetworkSettings(activity);
	}
}
