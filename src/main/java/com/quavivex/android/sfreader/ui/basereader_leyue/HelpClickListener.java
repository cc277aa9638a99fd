/*
 * Hides the reading help overlay and stores false under "reader_help"; commit writes
 * synchronously, so the flag is saved before the handler returns.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.view.View;

/**
 * 点掉阅读帮助，以后不再显示
 */
class HelpClickListener implements View.OnClickListener {

	private final BaseReaderActivityLeyue activity;

	HelpClickListener(BaseReaderActivityLeyue activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mHelpView.setVisibility(View.GONE);
		activity.mPreferencesUtil.getEditor().putBoolean("reader_help", false).commit();
	}
}
