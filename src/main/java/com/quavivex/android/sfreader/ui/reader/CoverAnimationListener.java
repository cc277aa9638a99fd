/*
 * Listens to an animation and hides the activity's reader cover layer by setting it to GONE when
 * the animation ends. The start and repeat callbacks do nothing.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.view.View;
import android.view.animation.Animation;

/**
 * 目录滑出后隐藏目录层
 */
class CoverAnimationListener implements Animation.AnimationListener {

	private final BaseReaderActivity activity;

	CoverAnimationListener(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE, rather than INVISIBLE, also takes the layer out of layout, so after it slides away
		// it no longer takes space or touches.
		activity.readerCoverLay.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
