/*
 * Once the catalog slide-in animation ends, recomputes the catalog paging parameters and refreshes
 * the seek bar; start and repeat events are ignored.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.view.animation.Animation;

/**
 * 目录滑入后算好目录分页
 */
class CatalogAnimationListener implements Animation.AnimationListener {

	private final BaseReaderActivity activity;

	CatalogAnimationListener(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.initCatalogParams();
		activity.updateSeekbarView();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
