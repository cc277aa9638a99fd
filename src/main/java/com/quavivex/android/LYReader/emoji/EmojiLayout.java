/*
 * Arranges child views in a fixed grid of 7 columns and 3 rows, so it holds 21 cells, and sizes
 * every cell evenly from the space left after padding and spacing. onMeasure computes the cell
 * size and forces it onto each child. onLayout then places the children row by row, left to right,
 * using that size. setAdapter pulls the views from a GridAdapter and makes this layout their click
 * listener. onClick maps a clicked view back to its child index and reports that index to the
 * adapter.
 */
package com.quavivex.android.LYReader.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quavivex.android.LYReader.R;

/**
 * 为特殊表格(行梳离3、列数7，设计)
 * 
 *
 */
public class EmojiLayout extends ViewGroup implements View.OnClickListener {
	
	private static final int columnCount=7;
	private static final int rowCount = 3;


	/**
	 * Default spacing in pixels, used unless the XML attributes read in init supply a value.
	 */
	private int verticalSpacing = 30;
	private int horizontalSpacing = 10;
	private int cellWidth;
	private int cellHeight;

	/**
	 * Size is rewritten on every measure pass; setAdapter passes it to addView for each new child.
	 */
	private ViewGroup.LayoutParams itemParams;
	GridAdapter adapter;
	
	public EmojiLayout(Context context) {
		super(context);
		init(context,null);
	}

	public EmojiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		itemParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.GridLayout);
			horizontalSpacing = a.getDimensionPixelOffset(
					R.styleable.GridLayout_horizontalSpacing2, horizontalSpacing);
			verticalSpacing = a.getDimensionPixelOffset(
					R.styleable.GridLayout_verticalSpacing2, verticalSpacing);
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Records this view's own size from the specs before the cell size is derived from them.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		//设置padding后的实际宽与高
		cellWidth = (widthSize - horizontalSpacing * (columnCount - 1)
				- getPaddingLeft() - getPaddingRight())
				/ columnCount;
		cellHeight = (heightSize - verticalSpacing * (rowCount -1) - getPaddingTop() - getPaddingBottom())
				/ rowCount;
		itemParams.width = cellWidth;
		itemParams.height = cellHeight;
		for (int i = 0; i < getChildCount(); i++) {
			View each = getChildAt(i);
			// The child's own layout params are overwritten, so measureChild produces exactly one
			// cell's size.
			each.getLayoutParams().width = cellWidth;
			each.getLayoutParams().height = cellHeight;
			measureChild(each, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int leftt, int top, int right,
			int bottom) {
		int left = getPaddingLeft();
		int topp = getPaddingTop();
		for (int i = 0; i < rowCount; i++) {
			int d = cellHeight;
			for (int n = 0; n < columnCount; n++) {
				int position = i * columnCount + n;
				// With fewer than 21 children the loop stops at the last one, and children past
				// the 21st are never positioned.
				if (position >= getChildCount())
					return;
				getChildAt(position).layout(left, topp, left + cellWidth,
						topp + d);
				left = left + cellWidth + horizontalSpacing;
			}
			// Moves down by one cell plus the vertical gap, and the next row starts again at the
			// left padding.
			topp = topp + verticalSpacing + d;
			left = getPaddingLeft();
		}
	}
	
	/**
	 * Supplies the views for the grid and receives clicks by child index; onItemClick does nothing
	 * unless overridden.
	 */
	public static abstract class GridAdapter{
		public abstract View getView(int position);
		public abstract int getCount();
		public void onItemClick(int position){
			
		}
	}
	
	
	/**
	 * A null adapter is ignored, and the new views are appended after any existing children.
	 */
	public void setAdapter(GridAdapter adapter){
		if(adapter!=null){
			this.adapter = adapter;
			for (int i = 0; i < adapter.getCount(); i++) {
				View each = adapter.getView(i);
				// The id is what onClick later matches against to find which child was tapped.
				each.setId(each.hashCode());
				each.setOnClickListener(null);
				each.setOnClickListener(this);
				addView(each,itemParams);
			}
		}
	}
	


	@Override
	public void onClick(View v) {
		if (adapter != null) {
			for (int i = 0; i < getChildCount(); i++) {
				// Every child whose id equals the clicked view's id is reported to the adapter.
				if (getChildAt(i).getId() == v.getId()) {
					adapter.onItemClick(i);
				}
			}
		}
	}
	
	public void clear(){
		removeAllViews();
		adapter = null;
	}
	
	public GridAdapter getAdapter(){
		return adapter;
	}

}
