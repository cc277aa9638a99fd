package com.quavivex.android.LYReader.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 下拉刷新的头部
 * <p>
 * RefreshBase lays the head out above its top edge, as tall as the container, and shows it while
 * the content is pulled down. Children stack at the bottom, so the part that is pulled into view
 * first is the head's content. RefreshBase calls the state methods as the pull goes on.
 */
public abstract class LoadingHead extends LinearLayout {

	public LoadingHead(Context context) {
		super(context);
		init();
	}

	public LoadingHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM);
	}

	/** Pulled, but not yet far enough to refresh on release. */
	public abstract void showPullToRefresh();

	/** Pulled far enough: releasing now refreshes. */
	public abstract void showReleaseToRefresh();

	/** The refresh is running. */
	public abstract void showRefreshing();

	/** Back to rest, after a refresh or a pull that was let go too early. */
	public abstract void resetState();

	/** scrollY of the container, negative while pulled down. */
	public abstract void updatePullProgress(int scrollY);

	/** How far the content must be pulled to refresh, in pixels. */
	public abstract int getHeadHeight();
}
