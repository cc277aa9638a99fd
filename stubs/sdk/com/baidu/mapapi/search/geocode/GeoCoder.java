/* Stand-in for the Baidu map SDK's GeoCoder: reverse geocoding from the stand-in's place table
 * (com.baidu.mapapi.search.Places). A point within 20 km of a place gets that place's province,
 * city and district; within 500 m also its street and number; the POIs are the places within
 * 1000 m, nearest first. Farther from every place the answer is "no result" (RESULT_NOT_FOUND).
 * Answers reach the listener on the main thread, like the SDK's. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

	private static final double POI_RADIUS = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null) {
			throw new IllegalArgumentException("option or location can not be null");
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		double lat = option.location.latitude, lng = option.location.longitude;
		Places.Place near = Places.nearest(lat, lng, Places.CITY_RADIUS);
		if (near == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
			detail.province = near.province;
			detail.city = near.city;
			detail.district = near.district;
			if (near.distanceTo(lat, lng) <= Places.STREET_RADIUS) {
				detail.street = near.street;
				detail.streetNumber = near.streetNumber;
			}
			result.addressDetail = detail;
			result.address = (detail.province.equals(detail.city) ? "" : detail.province) + detail.city
					+ detail.district + detail.street + detail.streetNumber;
			result.location = option.location;
			List<PoiInfo> pois = new ArrayList<PoiInfo>();
			for (Places.Place place : Places.nearby(lat, lng, POI_RADIUS, null)) {
				pois.add(PoiInfo.of(place));
			}
			result.poiList = pois;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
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
