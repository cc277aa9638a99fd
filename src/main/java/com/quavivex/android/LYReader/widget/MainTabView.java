/*
 * Reserves a strip of fixed height at whatever width the parent offers: the toolbar height, plus
 * the status bar height on newer platforms. It draws nothing itself.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.quavivex.android.LYReader.R;

public class MainTabView extends View {

	public MainTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	public MainTabView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = getResources().getDimensionPixelOffset(R.dimen.toolbarHeight);
		if(supportsStatusBarPadding()) {
			height += getStatusBarHeight();
		}
		setMeasuredDimension(width, height);
	}
	
	private final boolean supportsStatusBarPadding() {
		// KITKAT_WATCH is API level 20; below it, the status bar height is not added.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
	}
	
	private final int getStatusBarHeight() {
		int result = 0;
		try {
			// Looks up the platform's internal status_bar_height dimension id by reflection. Any
			// failure is caught and logged and leaves the result at 0, so the height falls back to
			// the toolbar alone.
			Class<?> r = Class.forName("com.android.internal.R$dimen");
			Object obj = r.newInstance();
			int rStatusBarHeight = Integer.parseInt(r.getField("status_bar_height").get(obj).toString());
			result = getResources().getDimensionPixelSize(rStatusBarHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
