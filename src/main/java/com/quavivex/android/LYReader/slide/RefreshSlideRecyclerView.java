/*
 * Hosts a SlideRecyclerView as the refreshable content of RefreshBase, with an ILoadingHead
 * header, and answers isReadyForPull from the list's swipe flag and first row position.
 */
package com.quavivex.android.LYReader.slide;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.refresh.ILoadingHead;
import com.quavivex.android.LYReader.refresh.LoadingHead;
import com.quavivex.android.LYReader.refresh.RefreshBase;

/**
 * 下拉刷新与滑动删除共存的列表
 */

public class RefreshSlideRecyclerView extends RefreshBase {
	
	@Override
	protected View createRefreshView(Context context, AttributeSet attrs) {
		// Delegates to initView so a subclass can swap in its own SlideRecyclerView setup.
		SlideRecyclerView pullRefreshSlideRecyclerView = initView(context, attrs);
		return pullRefreshSlideRecyclerView;
	}
	
	public RefreshSlideRecyclerView(Context context) {
		super(context);
	}

	public RefreshSlideRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected SlideRecyclerView initView(Context context, AttributeSet attrs){
		SlideRecyclerView pullRefreshSlideRecyclerView = new SlideRecyclerView(context,attrs);
		pullRefreshSlideRecyclerView.setId(R.id.pullRefreshSlideRecyclerView);
		return pullRefreshSlideRecyclerView;
	}
	
	@Override
	protected LoadingHead createHeadLayout(Context context, AttributeSet attrs) {
		return new ILoadingHead(context, attrs);
	}

	@Override
	protected boolean isReadyForPull(float currentX) {
		// The cast holds as long as createRefreshView still builds the view through initView.
		SlideRecyclerView recyclerView = (SlideRecyclerView) getRefreshView();
		// A gesture that began over open swiped rows reports true before any scroll check.
		if (recyclerView.isSwiping()){
			return true;
		}
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager){
		    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		    if (layoutManager.getChildCount() > 0) {
		        
		        // For a non-empty list, true unless currentX is positive and the list's first
		        // row is visible with its top at or below zero; an empty list or a non-linear
		        // layout manager gives false.
		        if (currentX > 0) {
				    // Examples: first visible position 0 with top 0 gives false; position 0 with
				    // top -12, or position 3, gives true.
				    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
				    View firstVisibleChild = layoutManager.findViewByPosition(firstVisiblePosition);
				    if (firstVisibleChild != null) {
						return firstVisiblePosition > 0 || firstVisibleChild.getTop() < 0;
					}
			    }
		        // Also reached when currentX is zero or negative, or when no view is found for the
		        // first visible position.
		        return true;
		    }
		}
		return false;
	}

}
