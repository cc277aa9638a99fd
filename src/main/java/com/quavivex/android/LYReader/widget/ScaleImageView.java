/*
 * ImageView sized to the incoming width and a height of width times scale, with the ratio coming
 * from a constructor argument or from the scaleImageView attributes.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavivex.android.LYReader.R;

/**
 * 按比例自动调整高度的ImageView
 */
public class ScaleImageView extends ImageView {

	private float scale = 1.0f;
	
	public ScaleImageView(Context context) {
		super(context);
		initAttributes(context, null);
	}
	
	/**
	 * Programmatic constructor; a scale of zero or less leaves the default ratio of 1.0.
	 */
	public ScaleImageView(Context context, float scale) {
		super(context);
		if (scale > 0) {
			this.scale = scale;
		}
	}
	
	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}
	
	private void initAttributes(Context context, AttributeSet attrs){
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.scaleImageView);
			// The first styleable attribute gives the ratio; missing keeps 1.0, non-positive is
			// reset to 1.0.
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
		// The drawable's own size and the height spec are ignored; for example, width 400 at scale
		// 0.75 is measured as 400 by 300.
		setMeasuredDimension(width, (int) (width * scale));
	}
	
}
