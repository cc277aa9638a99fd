/*
 * ViewPager whose height is always its measured width times a scale factor read from the
 * scaleImageView attributes, e.g. width 1080 at scale 0.5 gives 540 px.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.quavivex.android.LYReader.R;

/**
 * 按比例自动调整高度的AutoScrollViewPager
 */
public class ScaleAutoScrollViewPager extends AutoScrollViewPager {

	private float scale = 1.0f;

	public ScaleAutoScrollViewPager(Context context) {
		super(context);
		initAttributes(context, null);
	}
	
	public ScaleAutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}
	
	private void initAttributes(Context context, AttributeSet attrs){
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.scaleImageView);
			// Reads the first attribute of the styleable; a missing value keeps 1.0, and zero or
			// negative values fall back to 1.0, so the height is never collapsed or negative.
			scale = typedArray.getFloat(0, scale);
			if(scale <= 0){
				scale = 1.0f;
			}
			typedArray.recycle();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The incoming height spec is replaced with an exact one derived from the width; the width
		// spec is passed on unchanged.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width * scale), MeasureSpec.EXACTLY));
	}
}
