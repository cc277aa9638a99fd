package com.quavivex.android.LYReader.util;

import com.quavivex.android.LYReader.model.CopyableInfo;
import com.quavivex.android.LYReader.model.NearUserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 距离：显示文字、两点间距离、地图上附近用户的聚合
 */
public class DistanceFormatter {

	/** 地球半径 (米) */
	private static final double EARTH_RADIUS = 6378137.0;

	/** 聚合格子在屏幕上的边长 (地图像素)，一个 256 像素的瓦片在 zoom 级别下跨 360/2^zoom 度 */
	private static final double CLUSTER_PIXELS = 64;

	private DistanceFormatter() {
	}

	/**
	 * 如 850m、1.2km；负数 (未知) 显示空串
	 */
	public static String format(int metres) {
		if (metres < 0) {
			return "";
		}
		if (metres < 1000) {
			return metres + "m";
		}
		return String.format(Locale.CHINA, "%.1fkm", metres / 1000.0);
	}

	/** 同 format */
	public static String formatDistance(int metres) {
		return format(metres);
	}

	/**
	 * 两点间的球面距离 (米)
	 */
	public static double calculateDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/**
	 * 把地图上靠得近的用户归成一组：按当前缩放级别把经纬度分成方格，同一格的用户为一组。
	 * Each group lists its users (items) and their count; name is the first user's name, and
	 * min/max value are the nearest and farthest distance in the group.
	 * The marker goes at the group's mean position; photo and gender are the first user's.
	 */
	public static List<CopyableInfo> groupIntoClusters(List<NearUserInfo> users, float zoom) {
		List<CopyableInfo> clusters = new ArrayList<CopyableInfo>();
		if (users == null || users.isEmpty()) {
			return clusters;
		}
		double cellDegrees = 360.0 / Math.pow(2, zoom) * CLUSTER_PIXELS / 256.0;
		Map<String, List<NearUserInfo>> cells = new LinkedHashMap<String, List<NearUserInfo>>();
		for (NearUserInfo user : users) {
			String key = (long) Math.floor(user.getLatitude() / cellDegrees) + "_"
					+ (long) Math.floor(user.getLongitude() / cellDegrees);
			List<NearUserInfo> cell = cells.get(key);
			if (cell == null) {
				cell = new ArrayList<NearUserInfo>();
				cells.put(key, cell);
			}
			cell.add(user);
		}
		for (List<NearUserInfo> cell : cells.values()) {
			CopyableInfo cluster = new CopyableInfo();
			cluster.setItems(cell);
			cluster.setCount(cell.size());
			cluster.setName(cell.get(0).getUserName());
			cluster.setPhotoUrl(cell.get(0).getUserPhotoUrl());
			cluster.setGender(cell.get(0).getUserSex());
			double min = Double.MAX_VALUE;
			double max = 0;
			double latSum = 0;
			double lngSum = 0;
			for (NearUserInfo user : cell) {
				min = Math.min(min, user.getDistance());
				max = Math.max(max, user.getDistance());
				latSum += user.getLatitude();
				lngSum += user.getLongitude();
			}
			cluster.setMinValue(min);
			cluster.setMaxValue(max);
			cluster.setLatitude(latSum / cell.size());
			cluster.setLongitude(lngSum / cell.size());
			clusters.add(cluster);
		}
		return clusters;
	}
}
