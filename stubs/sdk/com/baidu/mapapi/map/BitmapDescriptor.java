/* Stand-in for the Baidu map SDK's BitmapDescriptor: an icon for markers and info windows; the
 * map draws nothing, so only the icon's size is kept (for hit-testing taps). */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	final int width;
	final int height;

	BitmapDescriptor(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
