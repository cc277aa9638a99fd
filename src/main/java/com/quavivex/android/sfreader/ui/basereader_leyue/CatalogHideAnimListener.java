/*
 * Finishes closing the catalog when its slide-out animation ends. It removes the catalog layer
 * from layout and clears both CatalogView flags, so the next open starts from a clean state.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.view.View;
import android.view.animation.Animation;

/**
 * 目录滑出后隐藏目录层
 */
class CatalogHideAnimListener implements Animation.AnimationListener {

	private final BaseReaderActivityLeyue activity;

	CatalogHideAnimListener(BaseReaderActivityLeyue activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.mCatalogLay.setVisibility(View.GONE);
		activity.mCatalogView.isShowing = false;
		activity.mCatalogView.isDismissing = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
