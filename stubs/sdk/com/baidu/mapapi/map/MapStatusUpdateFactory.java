/* Stand-in for the Baidu map SDK's MapStatusUpdateFactory: builds centre, zoom and fit-to-box
 * changes. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Builds updates; a NaN zoom or null centre keeps the current value.
 */
public final class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom, 0, null);
	}

	public static MapStatusUpdate zoomBy(float amount) {
		return new MapStatusUpdate(null, Float.NaN, amount, null);
	}

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, Float.NaN, 0, null);
	}

	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		return new MapStatusUpdate(null, Float.NaN, 0, bounds);
	}
}
