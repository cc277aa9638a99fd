/* Stand-in for the Baidu map SDK's InfoWindow: a pop-up above a point; a tap on it calls its
 * click listener. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	final BitmapDescriptor bitmap;
	final LatLng position;
	/** Pixels from the point to the window's bottom edge (negative is up). */
	final int yOffset;
	final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.bitmap = bitmap;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}
}
