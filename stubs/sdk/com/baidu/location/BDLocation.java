/* Stand-in for the Baidu location SDK's BDLocation: one location result, a fix with its address
 * or a failure code. */
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeOffLineLocationFail = 67;
	public static final int TypeOffLineLocationNetworkFail = 68;
	public static final int TypeNetWorkLocation = 161;
	/** Failure: the server could not locate (e.g. no location permission). */
	static final int TypeServerError = 167;

	/** Coordinates of a failed result, as the SDK reports them. */
	static final double NO_VALUE = Double.MIN_VALUE;

	int locType = TypeServerError;
	double latitude = NO_VALUE;
	double longitude = NO_VALUE;
	double altitude = NO_VALUE;
	float radius;
	String time;
	String addrStr;
	String province;
	String city;
	String cityCode;
	String district;
	String street;
	String streetNumber;
	String floor;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getTime() {
		return time;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public String getFloor() {
		return floor;
	}
}
