/*
 * Makes the image square from whichever dimension the parent fixes exactly, checking width first,
 * and otherwise measures like a normal ImageView.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 强制ImageView为正方形，边长取宽或高中为EXACTLY模式的那一个（优先取宽）
 */
public class SquareImageView extends ImageView {

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context) {
		super(context);
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 根据MeasureSpec的特点，判断哪个可用值是有效值
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			// 使用widthMeasureSpec的值
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// For example, width EXACTLY 300 with height AT_MOST 500 gives 300 by 300; when both
			// are exact, width wins even if the heights differ.
			setMeasuredDimension(width,width);
		}else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			// 使用heightMeasureSpec的值
			int height = MeasureSpec.getSize(heightMeasureSpec);
			// Reached only when the width is not exact, so an exact height of 200 gives 200 by
			// 200.
			setMeasuredDimension(height,height);
		}else{
			// 两个均是无效值的时候使用父类的方式
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
