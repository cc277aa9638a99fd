/* Stand-in for the Baidu map SDK's overlay helper WalkingRouteOverlay (shipped with the SDK's
 * demo): markers at the start and the end of a walking route (see RouteOverlay). */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

public class WalkingRouteOverlay extends RouteOverlay<WalkingRouteLine> {

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
