/*
 * Shrinks and fades ViewPager pages as they move away from the centre, from full size down to 0.9
 * scale and 0.7 alpha. Pages beyond one page width get the minimum style outright. Within that
 * range nothing changes until a page tagged with Integer 1 is seen. That page gets the minimum
 * style once and sets initialized, after which every in-range page is interpolated. The flag
 * belongs to the transformer instance and is shared by all pages.
 */
package com.quavivex.android.LYReader.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.9f;
	private static final float SCALE_DELTA = 1 - MIN_SCALE;
	private static final float MIN_ALPHA = 0.7f;

	private boolean initialized = false;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();
		if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left.

			view.setAlpha(MIN_ALPHA);
			view.setScaleX(MIN_SCALE);
			view.setScaleY(MIN_SCALE);

		} else if (position <= 1) { // [-1,1]

			if (!initialized) {
				// 首次遇到tag为1的页面时，对其设置初始样式
				int num = 0;
				Object tag = view.getTag();
				if (tag instanceof Integer) {
					num = (Integer) tag;
				}
				if (num == 1) {
					initialized = true;
					view.setScaleX(MIN_SCALE);
					view.setScaleY(MIN_SCALE);
					view.setAlpha(MIN_ALPHA);
				}
			} else {
				// Example at position -0.05: scaleFactor 0.95, scale 0.995, alpha 0.7 + 0.5 * 0.3
				// = 0.85. From |position| 0.1 on, scaleFactor stays 0.9 and alpha 0.7, while scale
				// keeps falling to 0.9 at ±1.
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;
				if (position < 0) {
					// left->center
					view.setTranslationX(horzMargin - vertMargin / 2);
					view.setScaleX(1 + position * SCALE_DELTA);
					view.setScaleY(1 + position * SCALE_DELTA);
				} else {
					// center->right
					view.setTranslationX(-horzMargin + vertMargin / 2);
					view.setScaleX(1 - position * SCALE_DELTA);
					view.setScaleY(1 - position * SCALE_DELTA);
				}
				// 控制透明度
				view.setAlpha(MIN_ALPHA
						+ (scaleFactor - MIN_SCALE) / SCALE_DELTA
								* (1 - MIN_ALPHA));
			}
		} else { // (1,+Infinity]
			// This page is way off-screen to the right.

			view.setScaleX(MIN_SCALE);
			view.setScaleY(MIN_SCALE);
			view.setAlpha(MIN_ALPHA);
		}
	}
}
