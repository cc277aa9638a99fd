/* Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre and/or zoom, or a box to
 * fit, that BaiduMap applies. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

	/** New centre, or null to keep it. */
	final LatLng target;
	/** New zoom, or NaN to keep it. */
	final float zoom;
	/** Zoom steps to add (ZoomControls). */
	final float zoomBy;
	/** Box to fit into the view, or null. */
	final LatLngBounds bounds;

	MapStatusUpdate(LatLng target, float zoom, float zoomBy, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
		this.bounds = bounds;
	}
}
