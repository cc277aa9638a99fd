/*
 * Click handler for declining a purchase; it only records the cancel event through MobclickAgent
 * and leaves the reader's state and screen unchanged.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * 不买：留在当前一章
 */
class BuyCancelListener implements View.OnClickListener {

	private final BaseReaderActivityLeyue activity;

	BuyCancelListener(BaseReaderActivityLeyue activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(activity, activity.EVENT_SHOW_BUY_POINT_ID, activity.VALUE_SHOW_BUY_POINT_CANCEL);
	}
}
