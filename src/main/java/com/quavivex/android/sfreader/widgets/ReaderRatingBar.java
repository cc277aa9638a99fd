/*
 * RatingBar in the small platform style, set as an indicator so the user cannot change the rating.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 只显示不可拖动的评分星级
 */
public class ReaderRatingBar extends RatingBar {

	public ReaderRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.ratingBarStyleSmall);
		setIsIndicator(true);
	}
}
