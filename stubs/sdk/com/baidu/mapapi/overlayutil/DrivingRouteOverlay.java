/* Stand-in for the Baidu map SDK's overlay helper DrivingRouteOverlay (shipped with the SDK's
 * demo): markers at the start and the end of a driving route (see RouteOverlay). */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay extends RouteOverlay<DrivingRouteLine> {

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
