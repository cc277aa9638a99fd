/* Stand-in for the Baidu location SDK's LocationClient: the device's position is taken from the
 * system properties lyreader.location.lat and lyreader.location.lng (bd09ll degrees). Each start()
 * hands one result to the registered listeners on the main thread: a fix (GPS type when the option
 * opens GPS, else network type) with its address when the option asks for it (from the map
 * stand-in's place table, as GeoCoder finds it), or, with the properties unset or not numbers,
 * the failure code 167. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Places;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class LocationClient {

	public static final String PROPERTY_LATITUDE = "lyreader.location.lat";
	public static final String PROPERTY_LONGITUDE = "lyreader.location.lng";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/** The stand-in writes no debug log. */
	public void setDebug(boolean debug) {
	}

	public void start() {
		final BDLocation location = locate();
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	/** Results not yet delivered are dropped. */
	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}

	private BDLocation locate() {
		BDLocation location = new BDLocation();
		String latText = System.getProperty(PROPERTY_LATITUDE), lngText = System.getProperty(PROPERTY_LONGITUDE);
		if (latText == null || lngText == null) {
			return location;
		}
		double lat, lng;
		try {
			lat = Double.parseDouble(latText);
			lng = Double.parseDouble(lngText);
		} catch (NumberFormatException e) {
			return location;
		}
		location.locType = option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		location.latitude = lat;
		location.longitude = lng;
		location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		Places.Place place = option.isNeedAddress ? Places.nearest(lat, lng, Places.CITY_RADIUS) : null;
		if (place != null) {
			location.province = place.province;
			location.city = place.city;
			location.cityCode = place.cityCode;
			location.district = place.district;
			boolean atPlace = place.distanceTo(lat, lng) <= Places.STREET_RADIUS;
			location.street = atPlace ? place.street : "";
			location.streetNumber = atPlace ? place.streetNumber : "";
			location.addrStr = "中国" + (place.province.equals(place.city) ? "" : place.province) + place.city
					+ place.district + location.street + location.streetNumber;
		}
		return location;
	}
}
