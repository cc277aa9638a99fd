/* Stand-in for the Baidu map SDK's PoiInfo: one point of interest of a search result. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.Places;

public class PoiInfo {

	public String uid;
	public String name;
	public String address;
	public LatLng location;
	/** True when the place has catering details (a detail search can be asked for). */
	public boolean hasCaterDetails;

	/** A POI for a row of the stand-in's place table (not an SDK member). */
	public static PoiInfo of(Places.Place place) {
		PoiInfo info = new PoiInfo();
		info.uid = place.uid;
		info.name = place.name;
		info.address = place.address();
		info.location = new LatLng(place.latitude, place.longitude);
		info.hasCaterDetails = place.cater;
		return info;
	}
}
