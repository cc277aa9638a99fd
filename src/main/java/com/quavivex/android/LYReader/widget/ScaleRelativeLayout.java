/*
 * RelativeLayout whose height is forced to its measured width times the scale from the
 * scaleImageView attributes, e.g. width 1000 at scale 0.4 gives 400 px.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quavivex.android.LYReader.R;

/**
 * 按比例自动调整高度的RelativeLayout
 */
public class ScaleRelativeLayout extends RelativeLayout {

	private float scale = 1.0f;
	
	public ScaleRelativeLayout(Context context) {
		super(context);
		initAttributes(context, null);
	}
	
	public ScaleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}
	
	private void initAttributes(Context context, AttributeSet attrs){
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.scaleImageView);
			// The first attribute of the styleable supplies the ratio; missing values keep 1.0,
			// and zero or negative values are reset to 1.0.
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
		// Only the height spec is replaced, with an exact value; the width spec passes through, so
		// the width still follows the parent's constraints.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width * scale), MeasureSpec.EXACTLY));
	}
	
}
