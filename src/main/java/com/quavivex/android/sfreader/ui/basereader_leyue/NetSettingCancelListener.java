/*
 * Negative button of the no-network dialog: it finishes the reader activity, so reading ends
 * instead of waiting for a connection.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.content.DialogInterface;

/**
 * 网络不可用时不设置：关闭阅读
 */
class NetSettingCancelListener implements DialogInterface.OnClickListener {

	private final BaseReaderActivityLeyue activity;

	NetSettingCancelListener(BaseReaderActivityLeyue activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
