/*
 * Clicking the drawer handle animates the magazine activity's text drawer to the other state: open
 * if it is closed, closed if it is open.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.view.View;

/**
 * 点击说明抽屉的把手：打开或关上
 */
class DrawerHandleClickListener implements View.OnClickListener {

	private final MagazineReaderActivity activity;

	DrawerHandleClickListener(MagazineReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mTextSlidingDrawer.animateToggle();
	}
}
