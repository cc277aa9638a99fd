package com.quavivex.android.sfreader.ui.specific;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.quavivex.android.sfreader.ui.common.BaseActivity;

/**
 * 在 getFlingView() 上向右快速滑动时调用 flingExitHandle (一般关闭界面)
 */
public abstract class FlingExitBaseAcitity extends BaseActivity {

	private GestureDetector mFlingDetector;

	/** 响应滑动退出的视图 */
	public abstract View getFlingView();

	/** 向右滑动退出 */
	public abstract void flingExitHandle();

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mFlingDetector == null) {
			mFlingDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					// A mostly horizontal swipe to the right of at least a third of the view's width.
					View view = getFlingView();
					if (e1 != null && view != null && e2.getX() - e1.getX() > view.getWidth() / 3
							&& Math.abs(velocityX) > Math.abs(velocityY) * 2) {
						flingExitHandle();
						return true;
					}
					return false;
				}
			});
		}
		mFlingDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
