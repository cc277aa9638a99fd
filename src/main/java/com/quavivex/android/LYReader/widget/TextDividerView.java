/*
 * Draws a horizontal divider line with a text label centred over it. The label is a TextView
 * outside any view hierarchy. setupViews creates it, onMeasure measures it, onLayout sizes it and
 * onDraw paints it onto this view's canvas. The view's own height is the label's measured height.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;

/**
 * 带文字提示的分割线自定义view
 */
public class TextDividerView extends View {

	
	TextView label;
	Paint paint;
	
	public TextDividerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews(context,attrs);
	}

	public TextDividerView(Context context) {
		super(context);
		setupViews(context,null);
	}

	private void setupViews(Context context,AttributeSet attrs ){
		String labelText = "分割线";
		if(attrs!=null){
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextDividerView);
			// Index 0 of the TextDividerView styleable holds the label text; a null or empty value
			// falls back to the default label.
			labelText = a.getString(0);
			if(TextUtils.isEmpty(labelText)){
				labelText = "分割线";
			}
			a.recycle();
		}
		label = new TextView(context);
		label.setText(labelText);
		label.setTextColor(Color.WHITE);
		label.setBackgroundResource(R.drawable.bg_text_divider);
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.publicDivider));
		paint.setAntiAlias(true);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// UNSPECIFIED lets the label take its natural size, while this view takes the width spec
		// size whatever its mode.
		int childMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		label.measure(childMeasureSpec, childMeasureSpec);
		setMeasuredDimension(measureWidth, label.getMeasuredHeight());
	}

	
	@Override
	protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
		super.onLayout(isChanged, left, top, right, bottom);
		// This gives the label the width that onDraw reads through getWidth for centring.
		label.layout(0, 0, label.getMeasuredWidth(), label.getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int right = getPaddingRight();
		int top = getPaddingTop();
		int bottom = getPaddingBottom();
		// The line's y is half the height left after vertical padding, e.g. height 60 with padding
		// 10 and 10 gives 20. The label itself is drawn from y 0.
		int height = (getHeight()-top-bottom)/2;
		
		canvas.drawLine(left, height, getWidth()-right, height, paint);
		
		// Centres the label between the horizontal paddings: width 400, no padding and a 100-wide
		// label give x 150.
		int labLeft = (getWidth()+left-right-label.getWidth())/2;
		canvas.save();
		canvas.translate(labLeft, 0);
		label.draw(canvas);
		canvas.restore();
	}

}
