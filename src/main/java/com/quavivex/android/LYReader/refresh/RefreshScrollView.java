/*
 * Pull-to-refresh wrapper around a ScrollView, using ILoadingHead as its header.
 */
package com.quavivex.android.LYReader.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.quavivex.android.LYReader.R;

/**
 * 将ScrollView变成下拉刷新样式
 * 
 */
public class RefreshScrollView extends RefreshBase<ScrollView> {

	public RefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshScrollView(Context context) {
		super(context);
	}

	protected ScrollView initView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs);
		scrollView.setId(R.id.pullRefreshScrollView);
		return scrollView;
	}

	@Override
	protected LoadingHead createHeadLayout(Context context, AttributeSet attrs) {
		return new ILoadingHead(context, attrs);
	}

	@Override
	protected boolean isReadyForPull(float delat) {
		ScrollView scrollView = getRefreshView();
		int scrollY = scrollView.getScrollY();
		// A true result keeps the gesture in the ScrollView: upward moves always, downward ones
		// only while it is scrolled away from the top. At scrollY 0, a downward move goes to the
		// container and starts the pull.
		return delat > 0 ? scrollY > 0 : true;
	}

	@Override
	protected ScrollView createRefreshView(Context context, AttributeSet attrs) {
		return initView(context, attrs);
	}

}
