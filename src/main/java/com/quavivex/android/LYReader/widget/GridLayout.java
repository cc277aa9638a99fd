/*
 * Places children in a fixed number of equal-width columns, filling each row from left to right,
 * and makes each row as tall as its tallest cell. onMeasure stores the column width, the row
 * heights and the total height in fields that onLayout then reads, so layout depends on an earlier
 * measure. Children come either from addView or from a GridAdapter, whose views are added in index
 * order.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quavivex.android.LYReader.R;

public class GridLayout extends ViewGroup {

	private int verticalSpacing = 0;
	private int horizontalSpacing = 0;
	private int columnWidth, columnCount = 1, rowCount;
	private int measuredWidth;
	private int totalHeight;
	private int[] rowHeights;
	/**
	 * Shared params given to every added cell; its width is updated on each measure.
	 */
	private ViewGroup.LayoutParams cellParams;

	protected GridAdapter adapter;

	public GridLayout(Context context) {
		super(context);
		init(context, null);
	}

	public GridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridLayout);
			columnCount = a.getInt(2, columnCount);
			horizontalSpacing = a
					.getDimensionPixelOffset(0, horizontalSpacing);
			verticalSpacing = a.getDimensionPixelOffset(1, verticalSpacing);
			a.recycle();
		}

		cellParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Example: a width of 320 with 10 px padding on each side, 3 columns and spacing 8 gives
		// (320 - 20 - 16) / 3 = 94 px per column. Integer division drops any remainder.
		columnWidth = (measuredWidth - getPaddingLeft() - getPaddingRight() - (columnCount - 1) * horizontalSpacing)
				/ columnCount;
		cellParams.width = columnWidth;

		if (getChildCount() > 0) {
			rowCount = rowCountFor(getChildCount());
			rowHeights = new int[rowCount];
			for (int i = 0; i < getChildCount(); ++i) {
				View cell = getChildAt(i);
				// Each child's width is overwritten with the column width before it is measured.
				cell.getLayoutParams().width = columnWidth;
				measureChild(cell, widthMeasureSpec, heightMeasureSpec);
				int row = getRowIndex(i);
				int height = cell.getMeasuredHeight();
				// A row's height is that of its tallest cell.
				if (height > rowHeights[row])
					rowHeights[row] = height;
			}

			totalHeight = measureTotalHeight();

			setMeasuredDimension(measuredWidth, totalHeight);
		} else {
			// With no children, only the padding is reported.
			setMeasuredDimension(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
		}
	}

	private int rowCountFor(int cellCount) {
		// Ceiling division: 7 cells in 3 columns give 2 + 1 = 3 rows.
		int n = cellCount / columnCount;
		if (cellCount % columnCount > 0)
			n++;
		return n;
	}

	private int getRowIndex(int cellIndex) {
		return cellIndex / columnCount;
	}

	private int measureTotalHeight() {
		int n = getPaddingTop();
		int h = n + getPaddingBottom();
		for (int i = 0; i < rowHeights.length; ++i)
			h += rowHeights[i] + verticalSpacing;
		// Spacing was added after every row, so one is taken back. Two rows of 50 with spacing 8
		// and no padding give 108.
		h -= verticalSpacing;
		return h;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();

		for (int row = 0; row < rowCount; row++) {
			int rowHeight = rowHeights[row];
			for (int col = 0; col < columnCount; col++) {
				int position = columnCount * row + col;
				// Stops at the first empty slot in a partial last row.
				if (position >= getChildCount())
					return;
				View cell = getChildAt(position);
				// Every cell is stretched to the full height of its row.
				cell.layout(paddingLeft, paddingTop, paddingLeft + columnWidth, paddingTop + rowHeight);
				paddingLeft += columnWidth + horizontalSpacing;
			}
			paddingTop = paddingTop + rowHeight + verticalSpacing;
			paddingLeft = getPaddingLeft();
		}
	}

	public int getColumnWidth() {
		return columnWidth;
	}

	public void setAdapter(GridAdapter adapter) {
		clearAdapter();
		if (adapter != null) {
			this.adapter = adapter;
			for (int i = 0; i < adapter.getCount(); i++) {
				View cell = adapter.getView(i);
				// Each cell gets a view id taken from its hash code before it is added with the
				// shared cell params.
				cell.setId(cell.hashCode());
				addView(cell, cellParams);
			}
		}
	}

	@Override
	public void addView(View child) {
		// The single-argument addView also goes through the shared cell params, so directly added
		// views get the column width too.
		super.addView(child, cellParams);
	}

	public void clearAdapter() {
		// Removes every child, including views added directly and not only those from the adapter.
		removeAllViews();
		adapter = null;
	}

	public static abstract class GridAdapter {
		public abstract int getCount();

		public abstract View getView(int index);
	}

}
