/* Stand-in for the Baidu map SDK's MapStatus: the map's centre and zoom level. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	/** Zoom range of the map. */
	static final float MIN_ZOOM = 3f, MAX_ZOOM = 21f;

	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
