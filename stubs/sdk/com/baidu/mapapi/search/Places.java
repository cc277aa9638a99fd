/* Stand-in data for the Baidu map and location SDKs: the small table of places that the stand-in
 * geocoder, POI search and location client answer from (the real SDK asks Baidu's servers).
 * No such class exists in the SDK. One place per row:
 * uid|name|province|city|cityCode|district|street|streetNumber|latitude|longitude|cater (bd09ll). */
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {

	private static final String[] ROWS = {
		"1001|海淀书城|北京市|北京市|131|海淀区|海淀西大街|36号|39.983800|116.310800|0",
		"1002|街角咖啡(中关村店)|北京市|北京市|131|海淀区|中关村大街|27号|39.983600|116.317200|1",
		"1003|中关村读书会馆|北京市|北京市|131|海淀区|中关村大街|27号|39.983200|116.316800|0",
		"1004|四环咖啡馆|北京市|北京市|131|海淀区|北四环西路|68号|39.984700|116.306300|1",
		"1005|海淀公园|北京市|北京市|131|海淀区|新建宫门路|2号|39.995500|116.300500|0",
		"1006|五道口书屋|北京市|北京市|131|海淀区|成府路|28号|39.992500|116.337400|0",
		"1007|王府井读书馆|北京市|北京市|131|东城区|王府井大街|218号|39.920300|116.417200|0",
		"1008|东单咖啡|北京市|北京市|131|东城区|东单北大街|100号|39.914500|116.424000|1",
		"1009|福州路书城|上海市|上海市|289|黄浦区|福州路|465号|31.240500|121.484000|0",
		"1010|外滩咖啡|上海市|上海市|289|黄浦区|中山东一路|18号|31.244500|121.497500|1",
		"1011|南京西路图书馆|上海市|上海市|289|黄浦区|南京西路|325号|31.238000|121.477000|0",
		"1012|北京路书店|广东省|广州市|257|越秀区|北京路|276号|23.129000|113.275500|0",
		"1013|天河咖啡|广东省|广州市|257|天河区|天河路|208号|23.138500|113.334500|1",
	};

	/** A point this near a place is in its city and district; this near, also at its street and number (metres). */
	public static final double CITY_RADIUS = 20000, STREET_RADIUS = 500;

	/** Mean earth radius in metres, for the great-circle distance. */
	private static final double EARTH_RADIUS = 6371000;

	public static final class Place {
		public final String uid;
		public final String name;
		public final String province;
		public final String city;
		public final String cityCode;
		public final String district;
		public final String street;
		public final String streetNumber;
		public final double latitude;
		public final double longitude;
		/** True for places that serve food or drink (cafés). */
		public final boolean cater;

		Place(String row) {
			String[] f = row.split("\\|");
			uid = f[0];
			name = f[1];
			province = f[2];
			city = f[3];
			cityCode = f[4];
			district = f[5];
			street = f[6];
			streetNumber = f[7];
			latitude = Double.parseDouble(f[8]);
			longitude = Double.parseDouble(f[9]);
			cater = "1".equals(f[10]);
		}

		/** Address within the city, e.g. 海淀区中关村大街27号. */
		public String address() {
			return district + street + streetNumber;
		}

		public double distanceTo(double lat, double lng) {
			return distance(latitude, longitude, lat, lng);
		}
	}

	private static final List<Place> PLACES = new ArrayList<Place>();
	static {
		for (String row : ROWS) {
			PLACES.add(new Place(row));
		}
	}

	private Places() {
	}

	/** Every place (for the backend stand-in's shop search, which answers from the same table). */
	public static List<Place> all() {
		return Collections.unmodifiableList(PLACES);
	}

	public static Place byUid(String uid) {
		for (Place p : PLACES) {
			if (p.uid.equals(uid)) {
				return p;
			}
		}
		return null;
	}

	/** The nearest place no farther than maxMetres, or null. */
	public static Place nearest(double lat, double lng, double maxMetres) {
		Place best = null;
		double bestDistance = maxMetres;
		for (Place p : PLACES) {
			double d = p.distanceTo(lat, lng);
			if (d <= bestDistance) {
				best = p;
				bestDistance = d;
			}
		}
		return best;
	}

	/**
	 * Places within radius metres whose name or address contains keyword (any place when keyword
	 * is null), nearest first.
	 */
	public static List<Place> nearby(final double lat, final double lng, double radius, String keyword) {
		List<Place> found = new ArrayList<Place>();
		for (Place p : PLACES) {
			if (p.distanceTo(lat, lng) <= radius && (keyword == null || p.name.contains(keyword) || p.address().contains(keyword))) {
				found.add(p);
			}
		}
		Collections.sort(found, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(a.distanceTo(lat, lng), b.distanceTo(lat, lng));
			}
		});
		return found;
	}

	/** Great-circle (haversine) distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
