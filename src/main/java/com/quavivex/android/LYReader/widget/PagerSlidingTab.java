/*
 * The page-change callbacks keep currentPosition and currentOffset in step with the pager.
 * updateTabStyles uses them to colour the selected tab, and onDraw uses them to place the
 * underline between the tab at currentPosition and the next one. setViewPager must come first,
 * because notifyDataSetChanged and the tab clicks go through the pager. Tabs are rebuilt from the
 * adapter only when notifyDataSetChanged is called.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one equally wide tab per page, titled by the adapter's
 * getPageTitle. The tab of the current page is highlighted and underlined; the underline follows
 * the pager while it is swiped. Tapping a tab shows its page.
 */
public class PagerSlidingTab extends LinearLayout implements ViewPager.OnPageChangeListener {

	private static final int COLOR_NORMAL = Color.parseColor("#7d7d7d");
	private static final int COLOR_SELECTED = Color.parseColor("#ff3b6f");

	private ViewPager pager;
	private int currentPosition;
	/**
	 * Fraction from 0 to 1 of the way from currentPosition's tab towards the next, taken from
	 * onPageScrolled.
	 */
	private float currentOffset;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint();
	private final int indicatorHeight;

	public PagerSlidingTab(Context context) {
		this(context, null);
	}

	public PagerSlidingTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// Without this, a LinearLayout with no background skips onDraw, and the underline and
		// divider would not appear.
		setWillNotDraw(false);
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
		indicatorPaint.setColor(COLOR_SELECTED);
		dividerPaint.setColor(Color.parseColor("#eaeaea"));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// A pager without an adapter is refused with an exception before this strip registers as
		// its listener.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager.addOnPageChangeListener(this);
		currentPosition = pager.getCurrentItem();
		currentOffset = 0;
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs from the pager's adapter.
	 */
	public void notifyDataSetChanged() {
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied to a final so each click listener keeps its own page index.
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Zero width with weight 1 splits the strip's width equally among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		updateTabStyles();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The tabs share the width, so the strip takes all the width it may have.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
			// For example, AT_MOST 1080 becomes EXACTLY 1080; EXACTLY and UNSPECIFIED specs pass
			// through unchanged.
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void updateTabStyles() {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setTextColor(i == currentPosition ? COLOR_SELECTED : COLOR_NORMAL);
			tab.setSelected(i == currentPosition);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		// A 1px divider along the bottom edge; the underline is drawn over it.
		canvas.drawRect(0, height - 1, getWidth(), height, dividerPaint);
		if (getChildCount() == 0) {
			return;
		}
		// Clamping keeps a position beyond the current tab count, such as one left over when the
		// adapter shrinks before a rebuild, pointing at an existing tab.
		View tab = getChildAt(Math.min(currentPosition, getChildCount() - 1));
		float left = tab.getLeft();
		float right = tab.getRight();
		// Between two tabs the underline slides by the pager's offset.
		if (currentOffset > 0 && currentPosition < getChildCount() - 1) {
			View next = getChildAt(currentPosition + 1);
			// Linear blend of the two tabs' edges; for example, tabs at 0–360 and 360–720 at
			// offset 0.25 give an underline from 90 to 450.
			left += (next.getLeft() - left) * currentOffset;
			right += (next.getRight() - right) * currentOffset;
		}
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While swiping, position is the page on the left of the visible boundary, so the
		// underline slides towards position + 1. Tab colours are not changed here.
		currentPosition = position;
		currentOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		// Colours switch as soon as a page is selected; later onPageScrolled calls keep moving the
		// underline until the swipe settles.
		currentPosition = position;
		currentOffset = 0;
		updateTabStyles();
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// When scrolling stops, the pager's current page is read again and the offset is
			// zeroed, so the underline and colours rest exactly on the page shown.
			currentPosition = pager.getCurrentItem();
			currentOffset = 0;
			updateTabStyles();
			invalidate();
		}
	}
}
