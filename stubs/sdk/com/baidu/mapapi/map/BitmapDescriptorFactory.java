/* Stand-in for the Baidu map SDK's BitmapDescriptorFactory: makes icons from a drawable resource
 * or from a laid-out view, keeping their size. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptorFactory {

	/** Size of the default marker pin, in pixels. */
	private static final int DEFAULT_MARKER_WIDTH = 24, DEFAULT_MARKER_HEIGHT = 36;

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		Context context = SDKInitializer.getContext();
		if (context == null) {
			return new BitmapDescriptor(0, 0);
		}
		Drawable drawable = context.getResources().getDrawable(resourceId);
		return new BitmapDescriptor(Math.max(0, drawable.getIntrinsicWidth()), Math.max(0, drawable.getIntrinsicHeight()));
	}

	/** Measures and lays out the view as the SDK does before taking its picture. */
	public static BitmapDescriptor fromView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		view.measure(spec(params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.width),
				spec(params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		return new BitmapDescriptor(view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	public static BitmapDescriptor defaultMarker() {
		return new BitmapDescriptor(DEFAULT_MARKER_WIDTH, DEFAULT_MARKER_HEIGHT);
	}

	private static int spec(int size) {
		return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	}
}
