package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes the RecyclerView to its content by measuring every adapter item, not just the visible
 * ones, so the cost grows with item count.
 */
public class HorizontalLayoutManager extends LinearLayoutManager{
	
	/**
	 * Scratch buffer reused by every measureChild call: [0] is width and [1] is height, both
	 * including margins.
	 */
	private int childSize[] = new int[2];

	public HorizontalLayoutManager(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		final int widthMode = View.MeasureSpec.getMode(widthSpec);
		final int heightMode = View.MeasureSpec.getMode(heightSpec);

		final int widthSize = View.MeasureSpec.getSize(widthSpec);
		final int heightSize = View.MeasureSpec.getSize(heightSpec);

		int width = 0;
		int height = 0;

		for (int i = 0; i < state.getItemCount(); i++) {
			measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
					i, View.MeasureSpec.UNSPECIFIED), this.childSize);

			if (getOrientation() == HORIZONTAL) {
				width = width + this.childSize[0];

				// Only item 0 sets the cross-axis size, so a later, taller item does not raise the
				// reported height.
				if (i == 0) {
					height = this.childSize[1];
				}
			} else {

				height = height + this.childSize[1];
				if (i == 0) {
					width = this.childSize[0];
				}

			}
		}

		// No case breaks. Only EXACTLY changes the value, replacing the summed size with the spec
		// size; the other modes keep the sum.
		switch (widthMode) {
		case View.MeasureSpec.EXACTLY:
			width = widthSize;
		case View.MeasureSpec.AT_MOST:
		case View.MeasureSpec.UNSPECIFIED:
		}

		switch (heightMode) {
		case View.MeasureSpec.EXACTLY:
			height = heightSize;
		case View.MeasureSpec.AT_MOST:

		case View.MeasureSpec.UNSPECIFIED:

		}

		// If user specified exact value to the Recyclerview then Measure spec
		// Mode is EXACTLY else it is specified otherwise

		// The main axis uses the sum (or exact spec) and the cross axis uses the first item's size
		// (or exact spec).
		setMeasuredDimension(width, height);

	}

	// Measure child by taking all the spaces used by child
	private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {

		// The view is borrowed from the recycler and handed back below, so measuring keeps no
		// views.
		View view = recycler.getViewForPosition(position);

		if (view != null) {
			RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

			int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(),
					p.width);

			int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(),
					p.height);

			view.measure(childWidthSpec, childHeightSpec);

			// Margins are included so the summed width covers the gaps between items.
			measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
			measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;

			recycler.recycleView(view);
		}
	}
}
