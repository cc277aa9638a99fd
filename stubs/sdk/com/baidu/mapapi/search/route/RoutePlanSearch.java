/* Stand-in for the Baidu map SDK's RoutePlanSearch: route planning needs road data that the
 * stand-in does not have, so a walking search answers one route of one step, straight from the
 * start to the end, with the straight-line distance; delivered to the listener on the main
 * thread like the SDK's answers. */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.Places;
import com.baidu.mapapi.search.core.RouteNode;

public class RoutePlanSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		if (option == null || option.from == null || option.to == null) {
			throw new IllegalArgumentException("route plan option, origin or destination can not be null");
		}
		final WalkingRouteResult result = new WalkingRouteResult();
		LatLng from = option.from.location, to = option.to.location;
		WalkingRouteLine line = new WalkingRouteLine(new RouteNode(from), new RouteNode(to));
		line.setDistance((int) Math.round(Places.distance(from.latitude, from.longitude, to.latitude, to.longitude)));
		result.routeLines.add(line);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	/** Drops the listener: answers still pending are not delivered. */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
