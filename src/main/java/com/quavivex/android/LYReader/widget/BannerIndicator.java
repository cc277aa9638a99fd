/*
 * Draws a horizontal row of indicator views, one per page, with exactly one marked selected.
 * setItemCount rebuilds the row and selects the first item; selectItem then moves the selected
 * state from the stored index to the new one.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivex.android.LYReader.R;

public class BannerIndicator extends LinearLayout {
	
	/**
	 * Optional background from the first BannerIndicator attribute; 0 keeps the layout's own
	 * background.
	 */
	private int itemBackgroundRes;

	private LayoutInflater inflater;
	private int selectedIndex = -1; 
	
	public BannerIndicator(Context context) {
		super(context);
		init(context,null);
	}
	
	public BannerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		this.setOrientation(HORIZONTAL);
		inflater = LayoutInflater.from(context);
		if (attrs!=null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerIndicator);
			itemBackgroundRes = typedArray.getResourceId(0, itemBackgroundRes);
			typedArray.recycle();
		}
		
	}

	public void setItemCount(int size){
		removeAllViews();
		// Reset so a zero size leaves no selection.
		selectedIndex = -1;
		for (int i = 0 ;i< size ; i++) {
			View v = inflater.inflate(R.layout.base_banner, this,false);
			if (itemBackgroundRes!=0) {
				v.setBackgroundResource(itemBackgroundRes);
			}
			if (i==0) {
				v.setSelected(true);
				selectedIndex = i;
			}
			addView(v);
		}
	}
	
	public void selectItem(int position) {
		// Ignores negative positions and reselecting the current item.
		if (position!=selectedIndex && position >= 0) {
			getChildAt(selectedIndex).setSelected(false);
			getChildAt(position).setSelected(true);
			selectedIndex = position;
		}
	}
}
