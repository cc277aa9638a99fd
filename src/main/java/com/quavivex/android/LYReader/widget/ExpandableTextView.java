/*
 * A view group holding a text view with links enabled and a toggle image button; it shows a
 * limited number of lines until it is expanded. onMeasure records the line count and both the
 * collapsed and expanded heights. expand and collapse animate between these heights: a Scroller
 * interpolates the height, and ExpandAnimator writes it into the layout params every 20 ms. Once
 * an animation starts, layoutExpanded makes onMeasure take the layout params height instead of
 * recomputing it, until setText clears the flag.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Scroller;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;

/**
 * 可展开的文本框
 */
public class ExpandableTextView extends ViewGroup {

	private static final int STATE_COLLAPSED = 0;
	private static final int STATE_EXPANDED = 1;
	/**
	 * Set while the animator runs. toggle ignores taps in this state, so an animation is never
	 * restarted partway through.
	 */
	private static final int STATE_ANIMATING = 2;

	private static final int ANIMATION_FRAME_DELAY = 20;

	private Scroller scroller;
	private ImageButton toggleButton;
	private TextView contentView;

	private Drawable expandIcon;
	private Drawable collapseIcon;

	private int state = STATE_COLLAPSED;

	private int maxCollapsedLines = 3;
	/**
	 * Default values; init overrides them from XML attributes, which it reads by index.
	 */
	protected int animDuration = 300;

	private int lineCount;
	private int expandedHeight;
	private int collapsedHeight;
	private boolean layoutExpanded;

	private OnExpandListener expandListener;

	public ExpandableTextView(Context context) {
		super(context);
		init(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		scroller = new Scroller(context);

		// The inner text view is built with the group's own attributes, so text styling written in
		// XML applies to it.
		contentView = new TextView(context, attrs) {
			@Override
			public void scrollTo(int x, int y) {
				// 取消TextView滚动
			}
		};
		contentView.setAutoLinkMask(Linkify.ALL);// 自动匹配网址，号码
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
		addView(contentView);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
			// Indices follow the ExpandableTextView styleable order. If no icons are given, the
			// button shows no image.
			maxCollapsedLines = a.getInt(3, maxCollapsedLines);
			animDuration = a.getInt(0, animDuration);
			expandIcon = a.getDrawable(1);
			collapseIcon = a.getDrawable(2);
			a.recycle();
		}
		toggleButton = new ImageButton(getContext());
		toggleButton.setImageDrawable(expandIcon);
		toggleButton.setBackgroundDrawable(null);
		toggleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});

		addView(toggleButton);

	}

	public void toggle() {
		switch (state) {
		case STATE_EXPANDED:
			collapse();
			break;
		case STATE_COLLAPSED:
			expand();
			break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Children are measured first so the text view's line count and measured height are
		// current.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		if (layoutExpanded) {
			// During and after an animation, the height comes from the layout params that
			// ExpandAnimator set.
			setMeasuredDimension(width, getLayoutParams().height);
		} else {
			if (TextUtils.isEmpty(contentView.getText())) {
			    expandedHeight = 0;
			    collapsedHeight = 0;
			} else {
			    lineCount = contentView.getLineCount();
			    int contentHeight = contentView.getMeasuredHeight();
			    if (lineCount > maxCollapsedLines) {
			        int buttonHeight = toggleButton.getMeasuredHeight();
			        expandedHeight = contentHeight + buttonHeight;
			        // The collapsed height is the bottom of the last visible line plus the button.
			        // With maxCollapsedLines 3 this uses getLineBottom(2); for 20 px lines and a
			        // 40 px button that is 60 + 40 = 100.
			        collapsedHeight = getLineBottom2(maxCollapsedLines - 1) + buttonHeight;
			    } else {
			        expandedHeight = contentHeight;
			        collapsedHeight = contentHeight;
			    }
			}

			// Outside animation the view is always measured at the collapsed height; larger
			// heights arrive only through the animated layout params.
			setMeasuredDimension(width, collapsedHeight);
		}
	}

	private int getLineBottom2(int line) {
		return contentView.getLayout().getLineBottom(line);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		// When the text fits, the button is not laid out and the text fills the whole view.
		if (lineCount > maxCollapsedLines) {
			int buttonWidth = toggleButton.getMeasuredWidth();
			int buttonHeight = toggleButton.getMeasuredHeight();
			int buttonLeft = width - buttonWidth;
			int buttonTop = height - buttonHeight;
			toggleButton.layout(buttonLeft, buttonTop, width, height);
			// The text sits above the button, which takes the bottom-right corner of a strip at
			// the bottom.
			contentView.layout(0, 0, width, height - buttonHeight);
		} else
			contentView.layout(0, 0, width, height);

	}

	public void expand() {
		// There is nothing to expand when all lines already fit.
		if (lineCount <= maxCollapsedLines)
			return;

		if (state == STATE_COLLAPSED) {
			toggleButton.setImageDrawable(collapseIcon);
			state = STATE_ANIMATING;
			// The Scroller serves only as an interpolator here. Its Y value runs from the
			// collapsed height to the expanded height, for example from 100 to 260, over
			// animDuration ms.
			scroller.startScroll(0, collapsedHeight, 0, expandedHeight - collapsedHeight, animDuration);
			post(new ExpandAnimator(true));

		}
	}

	public void collapse() {
		if (lineCount <= maxCollapsedLines)
			return;

		if (state == STATE_EXPANDED) {
			toggleButton.setImageDrawable(expandIcon);
			state = STATE_ANIMATING;
			scroller.startScroll(0, expandedHeight, 0, collapsedHeight - expandedHeight, animDuration);
			post(new ExpandAnimator(false));
		}
	}

	public void setText(CharSequence text) {
		// Any running animation is stopped and the view returns to collapsed. Clearing
		// layoutExpanded makes the next measure recompute the line count and both heights.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		layoutExpanded = false;
		contentView.setText(text);
		toggleButton.setImageDrawable(expandIcon);
		state = STATE_COLLAPSED;
		invalidate();
	}

	public TextView getTextView() {
		return contentView;
	}

	public CharSequence getText() {
		return contentView.getText();
	}

	public int getState() {
		return state;
	}

	public void setOnExpandListener(OnExpandListener listener) {
		this.expandListener = listener;
	}

	private class ExpandAnimator implements Runnable {
		private boolean expanding;

		public ExpandAnimator(boolean expand) {
			expanding = expand;
		}

		@Override
		public void run() {
			layoutExpanded = true;
			boolean noEnd = scroller.computeScrollOffset();
			if (noEnd) {
				int position = scroller.getCurrY();
				// The layout params are reassigned only when the height actually changes, which
				// avoids extra layout passes.
				if (getHeight() != position) {
					LayoutParams params = getLayoutParams();
					params.height = position;
					setLayoutParams(params);
				}
				// Reposts itself every 20 ms until the scroller finishes.
				postDelayed(this, ANIMATION_FRAME_DELAY);
			} else {
				// The state and the listener are updated only after the final frame.
				if (expanding) {
					state = STATE_EXPANDED;
					if (expandListener != null) {
						expandListener.onExpand(ExpandableTextView.this);
					}
				} else {
					state = STATE_COLLAPSED;
					if (expandListener != null) {
						expandListener.onCollapse(ExpandableTextView.this);
					}
				}
			}
		}

	}

	public interface OnExpandListener {
		void onExpand(ExpandableTextView view);

		void onCollapse(ExpandableTextView view);
	}

}
