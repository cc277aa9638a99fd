package com.quavivex.android.LYReader.refresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.quavivex.android.LYReader.R;

/**
 * Pull-to-refresh wrapper around a RecyclerView that uses ILoadingHead as its header and decides
 * from the list position whether a pull belongs to the list or to the container.
 */
public class RefreshRecyclerView extends RefreshBase<RecyclerView> {
	public RefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshRecyclerView(Context context) {
		super(context);
	}

	/**
	 * Not an override, since RefreshBase's initView is private; createRefreshView calls it and
	 * passes the layout attributes on to the RecyclerView.
	 */
	protected RecyclerView initView(Context context, AttributeSet attrs) {
		RecyclerView recyclerView = new RecyclerView(context, attrs);
		recyclerView.setId(R.id.pullRefreshRecyclerView);
		return recyclerView;
	}

	@Override
	protected LoadingHead createHeadLayout(Context context, AttributeSet attrs) {
		return new ILoadingHead(context, attrs);
	}

	@Override
	protected boolean isReadyForPull(float delat) {
		RecyclerView recyclerView = getRefreshView();
		boolean result = false;
		// A true result hands the gesture to the list, and only a LinearLayoutManager with
		// laid-out children can give true. Upward moves always go to the list. Downward moves go
		// to it only while item 0 is not laid out or its top is above the edge; otherwise the
		// container takes the pull.
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
					.getLayoutManager();
			if (layoutManager.getChildCount() > 0) {
				if (delat > 0) {
					RecyclerView.ViewHolder firstHolder = recyclerView
							.findViewHolderForAdapterPosition(0);
					// 第一项未在布局中时说明列表未到顶部
					if (firstHolder == null || firstHolder.itemView.getTop() < 0) {
						result = true;
					}
				} else {
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	protected RecyclerView createRefreshView(Context context, AttributeSet attrs) {
		return initView(context, attrs);
	}
}
