/*
 * Stops the scroll view's parent from intercepting touches while a gesture is in progress, so page
 * turning does not take the swipe.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 说明文字滚动时，触摸不交给翻页
 */
class ScrollTouchListener implements View.OnTouchListener {

	private final MagazineReaderActivity activity;
	private final ScrollView scrollView;

	ScrollTouchListener(MagazineReaderActivity activity, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every action except ACTION_UP asks to disallow interception, and UP releases it.
		// Returning false lets the scroll view still handle the event itself.
		scrollView.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
		return false;
	}
}
