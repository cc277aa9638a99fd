/*
 * When a list row goes to the scrap heap, walks the row's view tree depth-first and clears the
 * drawable of every ImageView. This drops the image references held by scrapped rows.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

/**
 * 目录列表的行移出屏幕时放开其中的图片
 */
class RecyclerListener implements AbsListView.RecyclerListener {

	private final BaseReaderActivity activity;

	RecyclerListener(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Recursion reaches nested groups; views that are neither images nor groups are left
			// as they are.
			for (int i = 0; i < group.getChildCount(); i++) {
				onMovedToScrapHeap(group.getChildAt(i));
			}
		}
	}
}
