package com.quavivex.android.LYReader.widget;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a gap of space pixels between the rows of a list: to the right of every item but the last
 * for LinearLayoutManager.HORIZONTAL (0), below every item but the last for VERTICAL (1).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	private int space;
	private int orientation;

	public SpaceItemDecoration(int space, int orientation) {
		this.space = space;
		this.orientation = orientation;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		int count = state.getItemCount();
		if (position == RecyclerView.NO_POSITION || position >= count - 1) {
			outRect.set(0, 0, 0, 0);
			return;
		}
		if (orientation == LinearLayoutManager.HORIZONTAL) {
			outRect.set(0, 0, space, 0);
		} else {
			outRect.set(0, 0, 0, space);
		}
	}
}
