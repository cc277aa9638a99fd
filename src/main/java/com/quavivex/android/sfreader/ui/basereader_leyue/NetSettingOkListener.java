/*
 * Positive button of the no-network dialog: it opens the system network settings and at once shows
 * the retry view with the stored listener, so a retry is offered when the user comes back.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.content.DialogInterface;
import android.view.View;

import com.quavivex.android.sfreader.util.DialogFactory;

/**
 * 网络不可用：打开系统的网络设置，回来后可重试
 */
class NetSettingOkListener implements DialogInterface.OnClickListener {

	private final BaseReaderActivityLeyue activity;
	private final View.OnClickListener retryListener;

	NetSettingOkListener(BaseReaderActivityLeyue activity, View.OnClickListener retryListener) {
		this.activity = activity;
		this.retryListener = retryListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogFactory.openNetworkSettings(activity);
		activity.onShowRetryView(retryListener);
	}
}
