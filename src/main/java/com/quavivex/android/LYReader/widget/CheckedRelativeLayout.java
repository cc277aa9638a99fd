/*
 * A RelativeLayout with a checked flag that is pushed one level down, to each direct child
 * implementing Checkable. The flag is also shown through android's state_checked drawable state,
 * so backgrounds defined as selectors switch with it.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckedRelativeLayout extends RelativeLayout implements Checkable {

	public CheckedRelativeLayout(Context context) {
		super(context);
	}

	public CheckedRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Setting the current value again is a no-op, so there is no loop over children and no
		// drawable refresh.
		if (this.checked != checked) {
			this.checked = checked;

			int n = getChildCount();
			// Only direct children are visited; Checkable views nested deeper are not updated by
			// this loop.
			for (int i = 0; i < n; i++) {
				View view = getChildAt(i);
				if (view instanceof Checkable) {
					Checkable imageView = (Checkable) view;
					imageView.setChecked(checked);
				}
			}

			refreshDrawableState();
		}
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Asks the parent for one extra state slot, which mergeDrawableStates fills with
		// state_checked when the flag is set.
		int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, checkedStateSet);
		}
		return drawableState;
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		boolean populated = super.dispatchPopulateAccessibilityEvent(event);
		// A child's accessibility text takes priority; the checked flag is added only when the
		// children reported nothing.
		if (!populated) {
			event.setChecked(checked);
		}
		return populated;
	}

	private boolean checked;
	private static final int[] checkedStateSet = { android.R.attr.state_checked };

}
