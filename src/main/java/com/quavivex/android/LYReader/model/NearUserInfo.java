/*
 * Gson model for one nearby user: profile text, sex, counts of released, wanted and matched books,
 * follow status, distance, and the place and coordinates where the user was located. It carries
 * the nearby-user endpoint URL and key-name constants as statics. copy and clone return a separate
 * instance with the same field values.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

/**
 * @description 附近的人(用户自己发布和想看的书,以及自己的个人资料)
 */
public class NearUserInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = 762139807628238684L;
	/**
	 * Key-name constants; three of them match field names, while newDateKey has no matching field
	 * in this class.
	 */
	public static final String userIdKey = "userId";
	public static final String latitudeKey = "latitude";
	public static final String longitudeKey = "longitude";
	public static final String newDateKey = "newDate";
	/**
	 * Computed once when the class initializes, from App.getInstance(), so that object must exist
	 * first, and later base-URL changes are not seen.
	 */
	public static final String nearbyUserUrl = App.getInstance().getBaseUrl()
			+ "/exchangebook/userLocation/nearbyUserLocation";
	@Expose
	private String userId;
	@Expose
	private int releaseNum;
	@Expose
	private int wantNum;
	@Expose
	private int matchNum;
	/**
	 * Follow status is kept as a string, not a boolean; nothing here checks which values it takes.
	 */
	@Expose
	private String isAttended;
	/**
	 * Distance is an int; its unit is not fixed by this class.
	 */
	@Expose
	private int distance;
	@Expose
	private String userName;
	@Expose
	private String userPhotoUrl;
	@Expose
	private int userSex;
	@Expose
	private String introduce;
	@Expose
	private String signature;
	@Expose
	private String country;
	@Expose
	private String province;
	@Expose
	private int cityId;
	@Expose
	private String city;
	@Expose
	private String district;
	@Expose
	private String poiName;
	@Expose
	private String location;
	@Expose
	private double latitude;
	@Expose
	private double longitude;

	/**
	 * Delegates to copy, so the declared CloneNotSupportedException is never thrown from here; on
	 * copy's failure path the caller gets null instead.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	/**
	 * Object.clone makes a field-by-field copy. Every field is a primitive or an immutable String,
	 * so the copy shares no mutable state with its source, and setters called on one leave the
	 * other unchanged.
	 */
	public NearUserInfo copy() {
		NearUserInfo info = null;
		try {
			// Does not fail for this class because it implements Cloneable, so in practice the
			// catch branch and its null result are not reached.
			info = (NearUserInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return info;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getReleaseNum() {
		return releaseNum;
	}

	public void setReleaseNum(int releaseNum) {
		this.releaseNum = releaseNum;
	}

	public int getWantNum() {
		return wantNum;
	}

	public void setWantNum(int wantNum) {
		this.wantNum = wantNum;
	}

	public int getMatchNum() {
		return matchNum;
	}

	public void setMatchNum(int matchNum) {
		this.matchNum = matchNum;
	}

	public String getIsAttended() {
		return isAttended;
	}

	public void setIsAttended(String isAttended) {
		this.isAttended = isAttended;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}

	public void setUserPhotoUrl(String userPhotoUrl) {
		this.userPhotoUrl = userPhotoUrl;
	}

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		// Lists all twenty fields in declaration order, including name, photo URL and coordinates.
		return "NearUserInfo [userId=" + userId + ", releaseNum=" + releaseNum
				+ ", wantNum=" + wantNum + ", matchNum=" + matchNum
				+ ", isAttended=" + isAttended + ", distance=" + distance
				+ ", userName=" + userName + ", userPhotoUrl=" + userPhotoUrl
				+ ", userSex=" + userSex + ", introduce=" + introduce
				+ ", signature=" + signature + ", country=" + country
				+ ", province=" + province + ", cityId=" + cityId + ", city="
				+ city + ", district=" + district + ", poiName=" + poiName
				+ ", location=" + location + ", latitude=" + latitude
				+ ", longitude=" + longitude + "]";
	}

}
