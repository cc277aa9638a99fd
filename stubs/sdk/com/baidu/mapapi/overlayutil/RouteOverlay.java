/* Stand-in for the part the Baidu map SDK's route overlay helpers (DrivingRouteOverlay,
 * WalkingRouteOverlay, shipped with the SDK's demo) share: markers at the start and the end of a
 * route line; the map draws no lines. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

abstract class RouteOverlay<L extends RouteLine> extends OverlayManager {

	private L mRouteLine;

	RouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(L line) {
		mRouteLine = line;
	}

	@Override
	public final List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (mRouteLine == null) {
			return options;
		}
		if (mRouteLine.getStarting() != null) {
			BitmapDescriptor icon = getStartMarker();
			options.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation())
					.icon(icon != null ? icon : BitmapDescriptorFactory.defaultMarker()));
		}
		if (mRouteLine.getTerminal() != null) {
			BitmapDescriptor icon = getTerminalMarker();
			options.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation())
					.icon(icon != null ? icon : BitmapDescriptorFactory.defaultMarker()));
		}
		return options;
	}

	/** Icon of the start marker; null for the default one. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** Icon of the end marker; null for the default one. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
