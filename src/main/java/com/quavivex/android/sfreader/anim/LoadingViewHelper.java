package com.quavivex.android.sfreader.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 加载/重试提示的显示与隐藏 (隐藏时可淡出)
 */
public final class LoadingViewHelper {

	private LoadingViewHelper() {
	}

	public static void showView(View view) {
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
