/*
 * Keeps a single choice among RadioButtons that are direct children, or children of a direct child
 * ViewGroup (one level deep), inside a LinearLayout. A hierarchy listener attaches one shared
 * check handler to buttons when they are added and removes it when they are removed. It also
 * forwards each event to any listener the app sets. checkedId holds the selected button id, with
 * -1 meaning none. ignoreCheck is raised while the group itself toggles buttons, so the handler
 * ignores those calls. Each change of selection is reported through OnGroupCheckedListener.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class RadioGroup extends LinearLayout {

	public int getCheckedId() {
		return checkedId;
	}

	private int checkedId = -1;

	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	/**
	 * Raised around each programmatic setChecked, so CheckChangeHandler does not react to the
	 * group's own toggling and recurse.
	 */
	private boolean ignoreCheck = false;

	private ChildHierarchyListener hierarchyListener;

	@Override
	public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return createLayoutParams(attrs);
	}

	public RadioGroup(Context context) {
		super(context);
		// Only this constructor forces vertical; the inflated constructor takes its orientation
		// from the XML attributes.
		setOrientation(VERTICAL);
		initListeners();
	}

	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListeners();
	}

	private void initListeners() {
		checkedChangeListener = new CheckChangeHandler();
		hierarchyListener = new ChildHierarchyListener();

		// The call goes to super because this class overrides the setter to store the app's
		// listener instead; the internal listener must stay installed.
		super.setOnHierarchyChangeListener(hierarchyListener);
	}

	@Override
	public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
		// The app's listener is chained after the internal one rather than replacing it.
		hierarchyListener.passThroughListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// checkedId is set here only when addView met a button that was already checked during
		// inflation; that button is checked again and then reported.
		if (checkedId != -1) {
			ignoreCheck = true;

			setChildChecked(checkedId, true);

			ignoreCheck = false;
			updateCheckedId(checkedId);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// This runs before super.addView, so it happens before the hierarchy listener attaches
		// handlers. A pre-checked button unchecks the previous one and becomes the selection.
		if (child instanceof RadioButton) {
			updateButtonState((RadioButton)child);
		} else if (child instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) child;
			for (int counter = 0; counter < group.getChildCount(); counter++) {
				final View viewCounter = group.getChildAt(counter);
				if (viewCounter instanceof RadioButton) {
					updateButtonState((RadioButton) viewCounter);
				}
			}
		}
		super.addView(child, index, params);
	}

	private void updateButtonState(RadioButton rb) {
		if (rb.isChecked()) {
			ignoreCheck = true;

			if (checkedId != -1) {
				setChildChecked(checkedId, false);
			}

			ignoreCheck = false;
			updateCheckedId(rb.getId());
		}
	}

	public void check(int id) {
		// A request for -1 is always processed, so clearCheck notifies the listener even when
		// nothing was checked.
		if (id == -1 || (id != checkedId)) {
			ignoreCheck = true;
			if (checkedId != -1) {
				setChildChecked(checkedId, false);
			}

			if (id != -1) {
				setChildChecked(id, true);
			}
			ignoreCheck = false;

			updateCheckedId(id);
		}
	}

	private void updateCheckedId(int newCheckedId) {
		checkedId = newCheckedId;
		if (onCheckedChangeListener != null) {
			onCheckedChangeListener.onCheckedChanged2(RadioGroup.this, checkedId);
		}
	}

	private void setChildChecked(int childId, boolean checked) {
		// findViewById searches the whole subtree, so buttons nested in a child group are found as
		// well.
		View view = this.findViewById(childId);
		if (view != null && (view instanceof RadioButton)) {
			((RadioButton) view).setChecked(checked);
		}
	}


	public void clearCheck() {
		check(-1);
	}

	public void setOnCheckedChangeListener2(OnGroupCheckedListener listener) {
		onCheckedChangeListener = listener;
	}

	public LayoutParams createLayoutParams(AttributeSet attrs) {
		return new RadioGroup.LayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof RadioGroup.LayoutParams;
	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		return new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}


	private class ChildHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
		private ViewGroup.OnHierarchyChangeListener passThroughListener;

		public void onChildViewAdded(View parent, View child) {
			if (parent == RadioGroup.this && child instanceof RadioButton) {
				attachListener((RadioButton)child);
		    } else if (parent == RadioGroup.this && child instanceof ViewGroup) {
		            ViewGroup vg = (ViewGroup) child;
		            for (int i = 0; i < vg.getChildCount(); i++) {
		                    View v = vg.getChildAt(i);
		                    if (v instanceof RadioButton) {
		                                attachListener((RadioButton) v);
		                    }
		            }
		    }

			if (passThroughListener != null) {
				passThroughListener.onChildViewAdded(parent, child);
			}
		}
		
		private void attachListener(RadioButton rb){
			if (rb.getId() == View.NO_ID) {
				// Buttons without an id get their hash code as one, so checkedId and findViewById
				// can refer to them.
				rb.setId(rb.hashCode());
			}
			rb.setOnCheckedChangeListener(checkedChangeListener);
		}

		public void onChildViewRemoved(View parent, View child) {
			if (parent == RadioGroup.this && child instanceof RadioButton) {
				((RadioButton) child).setOnCheckedChangeListener(null);
		    } else if (parent == RadioGroup.this && child instanceof ViewGroup) {
	                ViewGroup vg = (ViewGroup) child;
	                for (int i = 0; i < vg.getChildCount(); i++) {
	                        View v = vg.getChildAt(i);
	                        if (v instanceof RadioButton) {
	                        	((RadioButton) v).setOnCheckedChangeListener(null);
	                        }
	                }
		    }

			if (passThroughListener != null) {
				passThroughListener.onChildViewRemoved(parent, child);
			}
		}
	}

	private class CheckChangeHandler implements CompoundButton.OnCheckedChangeListener {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Skipping here also swallows the uncheck events that the group itself triggers on the
			// previously selected button.
			if (ignoreCheck) {return;}

			ignoreCheck = true;
			if (checkedId != -1) {
				setChildChecked(checkedId, false);
			}
			ignoreCheck = false;

			// The event's own button is already checked by this point, so only the old one needs
			// clearing before the new id is recorded.
			int id = buttonView.getId();
			updateCheckedId(id);
		}
	}

	private OnGroupCheckedListener onCheckedChangeListener;

	public interface OnGroupCheckedListener {
		public void onCheckedChanged2(RadioGroup group, int checkedIdParameter);
	}

	public static class LayoutParams extends LinearLayout.LayoutParams {

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int w, int h) {
			super(w, h);
		}

		public LayoutParams(int w, int h, float initWeight) {
			super(w, h, initWeight);
		}

		public LayoutParams(ViewGroup.LayoutParams p) {
			super(p);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}


		@Override
		protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
			// A missing width or height falls back to WRAP_CONTENT, so children can leave out
			// layout_width and layout_height.
			if (a.hasValue(widthAttr)) {
				width = a.getLayoutDimension(widthAttr, "layout_width");
			} else {
				width = WRAP_CONTENT;
			}

			if (a.hasValue(heightAttr)) {
				height = a.getLayoutDimension(heightAttr, "layout_height");
			} else {
				height = WRAP_CONTENT;
			}
		}
	}
}
