/*
 * When the drawer closes, scrolls the magazine activity's content text view back to its top-left
 * corner, so the text starts at the top the next time the drawer opens.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.widget.SlidingDrawer;

/**
 * 关上说明抽屉后回到页首
 */
class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {

	private final MagazineReaderActivity activity;

	DrawerCloseListener(MagazineReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawerClosed() {
		activity.mContentTextView.scrollTo(0, 0);
	}
}
