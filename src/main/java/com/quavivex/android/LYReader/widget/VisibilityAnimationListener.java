/*
 * An animation listener that makes a view visible when the animation starts and, when it ends,
 * leaves it visible or sets it to GONE according to the flag given at construction. This lets one
 * listener serve both show and hide animations.
 */
package com.quavivex.android.LYReader.widget;

import android.view.View;
import android.view.animation.Animation;

public class VisibilityAnimationListener implements Animation.AnimationListener {
	private View view;
	private boolean visible;

	public VisibilityAnimationListener(View view, boolean visible) {
		this.view = view;
		this.visible = visible;
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		// Shown at the start even when hiding, so the exit animation is visible while it plays.
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		// With visible false, the view becomes GONE and no longer takes up layout space.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

}
