/*
 * FrameLayout whose size is forced to the incoming width and a height of that width times the
 * scale read from the scaleImageView attributes, e.g. 720 px at scale 1.5 gives 1080 px.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quavivex.android.LYReader.R;

/**
 * 按照设置的比例缩放
 */
public class ScaleFrameLayout extends FrameLayout {

	private float scale = 1.0f;

	public ScaleFrameLayout(Context context) {
		super(context);
		initAttributes(context, null);
	}
	
	public ScaleFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}
	
	private void initAttributes(Context context, AttributeSet attrs){
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.scaleImageView);
			// The first attribute of the styleable supplies the ratio; missing values keep 1.0 and
			// non-positive ones are reset to 1.0.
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
		// Both dimensions become exact, so the frame ignores wrap_content on either axis and its
		// children are measured within width by width times scale.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec((int) (width * scale), MeasureSpec.EXACTLY));
	}

}
