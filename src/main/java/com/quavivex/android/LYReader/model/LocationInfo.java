/*
 * Keeps a snapshot of a Baidu location fix: address parts, time, coordinates and accuracy radius.
 * It can be built from a BDLocation, written to a JSON string and read back. toJson and fromJson
 * use the same short keys, so a string from toJson can be fed back to fromJson. Those keys differ
 * from the m-prefixed field names that Gson uses by default, so the two formats are not
 * interchangeable. Both JSON methods return null instead of throwing when org.json reports an
 * error.
 */
package com.quavivex.android.LYReader.model;

import com.baidu.location.BDLocation;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationInfo implements Serializable {

	private static final long serialVersionUID = -379370390504745312L;
	@Expose
	private String mAddr;
	@Expose
	private String mCity;
	@Expose
	private String mCityCode;
	@Expose
	private String mDistrict;
	@Expose
	private String mFloor;
	@Expose
	private String mProvince;
	@Expose
	private String mStreet;
	@Expose
	private String mStreetNum;
	@Expose
	private String mTime;
	/**
	 * Coordinates and altitude are boxed Doubles, so they stay null until set, while the radius is
	 * a primitive float that starts at 0.
	 */
	@Expose
	private Double mLatitude;
	@Expose
	private Double mLongitude;
	@Expose
	private Double mAltitude;
	@Expose
	private float mRadius;

	public String getAddr() {
		return mAddr;
	}

	public void setAddr(String addr) {
		this.mAddr = addr;
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		this.mCity = city;
	}

	public String getCityCode() {
		return mCityCode;
	}

	public void setCityCode(String cityCode) {
		this.mCityCode = cityCode;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public void setDistrict(String district) {
		this.mDistrict = district;
	}

	public String getFloor() {
		return mFloor;
	}

	public void setFloor(String floor) {
		this.mFloor = floor;
	}

	public String getProvince() {
		return mProvince;
	}

	public void setProvince(String province) {
		this.mProvince = province;
	}

	public String getStreet() {
		return mStreet;
	}

	public void setStreet(String street) {
		this.mStreet = street;
	}

	public String getStreetNum() {
		return mStreetNum;
	}

	public void setStreetNum(String streetNum) {
		this.mStreetNum = streetNum;
	}

	public String getTime() {
		return mTime;
	}

	public void setTime(String time) {
		this.mTime = time;
	}

	public Double getAltitude() {
		return mAltitude;
	}

	public void setAltitude(Double altitude) {
		this.mAltitude = altitude;
	}

	public Double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(Double latitude) {
		this.mLatitude = latitude;
	}

	public Double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(Double longitude) {
		this.mLongitude = longitude;
	}

	public float getRadius() {
		return mRadius;
	}

	public void setRadius(float radius) {
		this.mRadius = radius;
	}

	/**
	 * Copies all thirteen fields from the Baidu fix in one pass; the library's numeric values are
	 * autoboxed into the Double fields.
	 */
	public static LocationInfo fromBDLocation(BDLocation location) {
		LocationInfo info = new LocationInfo();
		info.setAddr(location.getAddrStr());
		info.setCity(location.getCity());
		info.setCityCode(location.getCityCode());
		info.setDistrict(location.getDistrict());
		info.setFloor(location.getFloor());
		info.setProvince(location.getProvince());
		info.setStreet(location.getStreet());
		info.setStreetNum(location.getStreetNumber());
		info.setTime(location.getTime());
		info.setAltitude(location.getAltitude());
		info.setLatitude(location.getLatitude());
		info.setLongitude(location.getLongitude());
		info.setRadius(location.getRadius());
		return info;
	}

	public static LocationInfo fromJson(String src) {
		try {
			JSONObject json = new JSONObject(src);
			LocationInfo info = new LocationInfo();
			// Missing text keys become empty strings, not null, so getters return "" for absent
			// address parts.
			info.setAddr(json.optString("addr", ""));
			info.setCity(json.optString("city", ""));
			info.setCityCode(json.optString("cityCode", ""));
			info.setDistrict(json.optString("district", ""));
			info.setFloor(json.optString("floor", ""));
			info.setProvince(json.optString("province", ""));
			info.setStreet(json.optString("street", ""));
			info.setStreetNum(json.optString("streetNum", ""));
			info.setTime(json.optString("time", ""));
			// Missing numeric keys fall back to 0, so a fix without coordinates reads the same as
			// one at latitude 0, longitude 0.
			info.setAltitude(Double.valueOf(json.optDouble("altitude", 0)));
			info.setLatitude(Double.valueOf(json.optDouble("latitude", 0)));
			info.setLongitude(Double.valueOf(json.optDouble("longitude", 0)));
			// Radius is read as text and parsed, matching toJson, which writes it with
			// String.valueOf. For example, 25.5f is stored as "25.5" and parsed back to 25.5f, and
			// a missing key gives "0.0", hence 0.0f. A non-numeric string throws
			// NumberFormatException, which the JSONException handler below does not catch.
			info.setRadius(Float.valueOf(json.optString("radius", "0.0")));
			return info;

		} catch (JSONException e) {

		}
		// Reached only when the constructor rejects the input as invalid JSON; the error is
		// discarded and the caller gets null.
		return null;
	}

	public String toJson() {

		JSONObject json = new JSONObject();

		try {
			json.put("addr", getAddr());
			json.put("city", getCity());
			json.put("cityCode", getCityCode());
			json.put("district", getDistrict());
			json.put("floor", getFloor());
			json.put("province", getProvince());
			json.put("street", getStreet());
			json.put("streetNum", getStreetNum());
			json.put("time", getTime());

			// The boxed Doubles select the put(String, Object) overload; a non-finite value such
			// as NaN makes org.json throw, and the method then returns null.
			json.put("altitude", getAltitude());
			json.put("latitude", getLatitude());
			json.put("longitude", getLongitude());
			json.put("radius", String.valueOf(getRadius()));

			return json.toString();
		} catch (JSONException e) {
		}
		return null;
	}
}
