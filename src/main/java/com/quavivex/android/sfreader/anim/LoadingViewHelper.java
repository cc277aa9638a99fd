/*
 * Shows or hides an overlay view. Showing attaches the view full-screen to its activity's content
 * the first time. Hiding can first play a 300 ms fade-out.
 */
package com.quavivex.android.sfreader.anim;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

/**
 * 加载/重试提示的显示与隐藏 (隐藏时可淡出)
 */
public final class LoadingViewHelper {

	private LoadingViewHelper() {
	}

	/** 显示在界面最上层 (第一次显示时加到 Activity 的内容上) */
	public static void showView(View view) {
		// A view that already has a parent, or whose context is not an Activity, is only made
		// visible, not added.
		if (view.getParent() == null && view.getContext() instanceof Activity) {
			((Activity) view.getContext()).addContentView(view,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Cancels a fade left from an earlier hideView, so it cannot keep playing on a view that
		// is being shown again.
		view.clearAnimation();
		view.setVisibility(View.VISIBLE);
	}

	public static void hideView(View view, boolean animate) {
		if (animate) {
			AlphaAnimation fade = new AlphaAnimation(1f, 0f);
			fade.setDuration(300);
			view.startAnimation(fade);
		}
		view.setVisibility(View.GONE);
	}
}
