/*
 * Pull-to-refresh header that RefreshBase places above its content. It inflates pullrefresh_header
 * and switches between a pull progress bar, a spinning progress bar and a status text as
 * RefreshBase moves through the pull, release and refreshing states. Its measured height, cached
 * in onMeasure, is both the pull distance RefreshBase treats as the refresh threshold and the
 * divisor for the pull progress.
 */
package com.quavivex.android.LYReader.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.widget.PullProgressBar;

/**
 * 下拉刷新
 * 
 */
public class ILoadingHead extends LoadingHead {

	private View headerView;
	/**
	 * Set on each measure pass and 0 until the first one.
	 */
	private int headerHeight;
	private PullProgressBar pullProgressBar;
	private ProgressBar loadingProgressBar;
	private TextView statusText;

	public ILoadingHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ILoadingHead(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without attaching to this view, then added once by the addView call below.
		headerView = inflater.inflate(R.layout.pullrefresh_header, this, false);
		pullProgressBar = (PullProgressBar) headerView
				.findViewById(R.id.ppb_pullrefresh);
		loadingProgressBar = (ProgressBar) headerView
				.findViewById(R.id.pb_pullrefresh);
		statusText = (TextView) headerView.findViewById(R.id.tv_pullrefresh);
		this.addView(headerView);
		this.setBackgroundColor(context.getResources().getColor(
				R.color.color_eaeaea));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Caches the header's measured height for getHeadHeight and updatePullProgress.
		headerHeight = headerView.getMeasuredHeight();
	}

	@Override
	public void showPullToRefresh() {
		pullProgressBar.scrollToStart();
		loadingProgressBar.setVisibility(View.GONE);
		statusText.setText("下拉以刷新");
	}

	@Override
	public void showReleaseToRefresh() {
		pullProgressBar.scrollToEnd();
		loadingProgressBar.setVisibility(View.GONE);
		statusText.setText("释放立即刷新");
	}

	@Override
	public void showRefreshing() {
		// The pull bar is hidden during a refresh, and only resetState makes it visible again.
		pullProgressBar.setVisibility(View.GONE);
		loadingProgressBar.setVisibility(View.VISIBLE);
		statusText.setText("正在刷新");
	}

	@Override
	public void resetState() {
		pullProgressBar.setVisibility(View.VISIBLE);
		pullProgressBar.scrollToStart();
		loadingProgressBar.setVisibility(View.GONE);
		statusText.setText("下拉以刷新");
	}

	@Override
	public void updatePullProgress(int scrollY) {
		// scrollY is negative while pulled, so progress is the pulled distance as a percentage of
		// header height. For example, scrollY -60 with a 120 px header gives 50, and a pull to
		// -240 gives 200, which is passed on without clamping.
		int progress = -scrollY * 100 / headerHeight;
		pullProgressBar.setProgress(progress);
	}

	@Override
	public int getHeadHeight() {
		return headerHeight;
	}

}
