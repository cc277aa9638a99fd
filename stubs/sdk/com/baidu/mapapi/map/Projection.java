/* Stand-in for the Baidu map SDK's Projection: converts between view pixels and points with a
 * Web-Mercator projection of the map's current centre and zoom (256 px world at zoom 0). */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

	private final MapStatus status;
	private final int width, height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	public LatLng fromScreenLocation(Point point) {
		double scale = 256 * Math.pow(2, status.zoom);
		double x = worldX(status.target.longitude) * scale + (point.x - width / 2.0);
		double y = worldY(status.target.latitude) * scale + (point.y - height / 2.0);
		double lng = (x / scale - 0.5) * 360;
		double n = Math.PI * (1 - 2 * y / scale);
		double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new LatLng(lat, lng);
	}

	public Point toScreenLocation(LatLng latLng) {
		double scale = 256 * Math.pow(2, status.zoom);
		double dx = (worldX(latLng.longitude) - worldX(status.target.longitude)) * scale;
		double dy = (worldY(latLng.latitude) - worldY(status.target.latitude)) * scale;
		return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
	}

	/** Longitude as a fraction of the world's width (0..1). */
	static double worldX(double longitude) {
		return longitude / 360 + 0.5;
	}

	/** Latitude as a fraction of the world's height (0 at the top). */
	static double worldY(double latitude) {
		double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
		double sin = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
