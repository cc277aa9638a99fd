/*
 * A ViewPager measured at 80% of the offered width that also records the horizontal speed of each
 * completed touch gesture, which callers read through getVelocity.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NearBookFriendViewPager extends ViewPager {
	
	private static final float WIDTH_RATIO = 0.8f ;

	public NearBookFriendViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec becomes EXACTLY, so with 1080 px offered the pager is 864 px wide whatever the
		// original mode.
		int width = (int) (MeasureSpec.getSize(widthMeasureSpec) * WIDTH_RATIO);
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
	}
	
	private long touchDownTime;
	private float touchDownX;
	private float velocity;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float touchMove = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownTime = System.currentTimeMillis();
			touchDownX = touchMove;
			break;
		case MotionEvent.ACTION_MOVE:
			ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			long touchUpTime = System.currentTimeMillis();
            // Gives pixels per second from down to up: moving -200 px in 100 ms gives -2000,
            // negative for a leftward swipe.
            velocity = (touchMove - touchDownX) * 1000 / (touchUpTime - touchDownTime);
			break;
		}
		// Events always continue to the ViewPager, so recording the speed does not change paging.
		return super.dispatchTouchEvent(ev);
	}

	public float getVelocity() {
		return velocity;
	}

	public void setVelocity(float velocity) {
		this.velocity = velocity;
	}

	
	public NearBookFriendViewPager(Context context) {
		super(context);
	}
}
