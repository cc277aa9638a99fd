/* Stand-in for the Baidu map SDK's BaiduMap: the map's state behind a MapView that draws nothing.
 * It keeps the centre and zoom, the overlays, the info window and the my-location data, and calls
 * the code's listeners as the SDK does: status changes when the status moves, and for taps on the
 * view (see MapView) touch, info window, marker, my-location and map clicks. */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	/** Size of the my-location dot when no icon is configured, in pixels. */
	private static final int LOCATION_DOT_SIZE = 20;

	private final MapView mapView;
	/** The SDK starts over Beijing at zoom 12. */
	private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final UiSettings uiSettings = new UiSettings();
	private InfoWindow infoWindow;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;

	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener mapStatusChangeListener;
	private OnMyLocationClickListener myLocationClickListener;
	private OnMapTouchListener mapTouchListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMyLocationClickListener {
		boolean onMyLocationClick();
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mapStatusChangeListener = listener;
	}

	public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
		myLocationClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return new Projection(status, mapView.getWidth(), mapView.getHeight());
	}

	/** Applies the change at once and reports it to the status listener. */
	public void animateMapStatus(MapStatusUpdate update) {
		LatLng target = update.target != null ? update.target : status.target;
		float zoom = Float.isNaN(update.zoom) ? status.zoom : update.zoom;
		zoom += update.zoomBy;
		if (update.bounds != null) {
			target = update.bounds.getCenter();
			zoom = fitZoom(update.bounds, zoom);
		}
		moveTo(new MapStatus(target, zoom), true, true);
	}

	/** Largest zoom at which the box fits the view; the old zoom when the view has no size yet. */
	private float fitZoom(LatLngBounds bounds, float zoom) {
		int width = mapView.getWidth(), height = mapView.getHeight();
		double dx = Projection.worldX(bounds.northeast.longitude) - Projection.worldX(bounds.southwest.longitude);
		double dy = Projection.worldY(bounds.southwest.latitude) - Projection.worldY(bounds.northeast.latitude);
		if (width <= 0 || height <= 0) {
			return zoom;
		}
		if (dx <= 0 && dy <= 0) {
			return MapStatus.MAX_ZOOM;
		}
		double scale = Math.min(dx > 0 ? width / (256 * dx) : Double.MAX_VALUE, dy > 0 ? height / (256 * dy) : Double.MAX_VALUE);
		return (float) Math.floor(Math.log(scale) / Math.log(2));
	}

	private void moveTo(MapStatus newStatus, boolean start, boolean finish) {
		status = newStatus;
		if (mapStatusChangeListener != null) {
			if (start) {
				mapStatusChangeListener.onMapStatusChangeStart(status);
			}
			mapStatusChangeListener.onMapStatusChange(status);
			if (finish) {
				mapStatusChangeListener.onMapStatusChangeFinish(status);
			}
		}
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.build();
		overlays.add(overlay);
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	// ---- calls from MapView (not SDK members) ----

	void onTouch(MotionEvent event) {
		if (mapTouchListener != null) {
			mapTouchListener.onTouch(event);
		}
	}

	/** A drag by (dx, dy) pixels moves the centre the other way. */
	void onDrag(float dx, float dy, boolean start) {
		Point centre = new Point(Math.round(mapView.getWidth() / 2f - dx), Math.round(mapView.getHeight() / 2f - dy));
		moveTo(new MapStatus(getProjection().fromScreenLocation(centre), status.zoom), start, false);
	}

	void onDragEnd() {
		if (mapStatusChangeListener != null) {
			mapStatusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	/** A tap goes to the info window, else the topmost marker hit, else the location dot, else the map. */
	void onTap(int x, int y) {
		Projection projection = getProjection();
		if (infoWindow != null && infoWindow.listener != null) {
			Point p = projection.toScreenLocation(infoWindow.position);
			int bottom = p.y + infoWindow.yOffset;
			Rect rect = new Rect(p.x - infoWindow.bitmap.width / 2, bottom - infoWindow.bitmap.height, p.x + infoWindow.bitmap.width / 2, bottom);
			if (rect.contains(x, y)) {
				infoWindow.listener.onInfoWindowClick();
				return;
			}
		}
		Marker hit = null;
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker && (hit == null || overlay.zIndex >= hit.zIndex)) {
				Marker marker = (Marker) overlay;
				Point p = projection.toScreenLocation(marker.position);
				// markers are anchored at the middle of their icon's bottom edge
				if (new Rect(p.x - marker.icon.width / 2, p.y - marker.icon.height, p.x + marker.icon.width / 2, p.y).contains(x, y)) {
					hit = marker;
				}
			}
		}
		if (hit != null) {
			if (markerClickListener != null) {
				markerClickListener.onMarkerClick(hit);
			}
			return;
		}
		if (myLocationEnabled && myLocationData != null && myLocationClickListener != null) {
			Point p = projection.toScreenLocation(new LatLng(myLocationData.latitude, myLocationData.longitude));
			BitmapDescriptor icon = myLocationConfiguration != null ? myLocationConfiguration.customMarker : null;
			int half = (icon != null ? Math.max(icon.width, icon.height) : LOCATION_DOT_SIZE) / 2;
			if (Math.abs(x - p.x) <= half && Math.abs(y - p.y) <= half) {
				myLocationClickListener.onMyLocationClick();
				return;
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
		}
	}

	void destroy() {
		overlays.clear();
		infoWindow = null;
		myLocationEnabled = false;
	}
}
