/*
 * When the catalog's slide-in animation ends, checks and scrolls to mCurrentCatalogIndex in
 * CatalogView; an index outside the list is ignored there.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.view.animation.Animation;

/**
 * 目录滑入后标出当前章
 */
class CatalogShowAnimListener implements Animation.AnimationListener {

	private final BaseReaderActivityLeyue activity;

	CatalogShowAnimListener(BaseReaderActivityLeyue activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.mCatalogView.setCurrent(activity.mCurrentCatalogIndex);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
