/*
 * A LinearLayout that keeps its own checked flag and passes it to each direct child that
 * implements Checkable. It also reports the flag as android's state_checked drawable state, so a
 * selector background can change with it.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckedLinearLayout extends LinearLayout implements Checkable {

	public CheckedLinearLayout(Context context) {
		super(context);
	}

	public CheckedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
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
		// Work happens only on a real change, so repeated calls with the same value leave the
		// children and the drawable state alone.
		if (this.checked != checked) {
			this.checked = checked;

			int n = getChildCount();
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
		// One extra slot is reserved so the checked state can be merged into the array without
		// making it larger.
		int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, checkedStateSet);
		}
		return drawableState;
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		boolean populated = super.dispatchPopulateAccessibilityEvent(event);
		// The container's checked flag goes into the event only when no child filled it in.
		if (!populated) {
			event.setChecked(checked);
		}
		return populated;
	}

	private boolean checked;
	private static final int[] checkedStateSet = {
		android.R.attr.state_checked
	};

}
