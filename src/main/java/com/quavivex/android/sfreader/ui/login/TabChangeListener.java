/*
 * Keeps the register dialog's title in step with the selected tab: the first tab (index 0) shows
 * the phone-number title, and any other tab shows the username title.
 */
package com.quavivex.android.sfreader.ui.login;

import android.widget.TabHost;

import com.quavivex.android.sfreader.R;

/**
 * 切换注册方式时更新对话框标题
 */
class TabChangeListener implements TabHost.OnTabChangeListener {

	private final RegisterByCellActivity activity;

	TabChangeListener(RegisterByCellActivity activity) {
		this.activity = activity;
	}

	/**
	 * The tabId argument is ignored; the title comes from the host's current tab index.
	 */
	@Override
	public void onTabChanged(String tabId) {
		activity.mTitleTV.setText(activity.tabHost.getCurrentTab() == 0 ? R.string.phonenum_register : R.string.username_register);
	}
}
