/*
 * Holds a user's saved location from the location query URL: country, province, city and its id,
 * district, POI name, address text and coordinates. Only getters are provided, so callers can read
 * the values but not set them.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

public class UserLocation implements Serializable{

	private static final long serialVersionUID = -1048710343291572680L;
	/** 查询用户位置url */
	public static final String locationQueryUrl=App.getInstance().getBaseUrl()+"/exchangebook/userLocation/query/";
	
	@Expose
	private int id;
	@Expose
	private String userId;
	@Expose
	private String country;
	@Expose
	private String province;
	/**
	 * cityId is an Integer and may be null, while id is a plain int that defaults to 0.
	 */
	@Expose
	private Integer cityId;
	@Expose
	private String city;
	@Expose
	private String district;
	@Expose
	private String poiName;
	@Expose
	private String location;
	/**
	 * Coordinates are boxed Doubles, so a location without them returns null, and unboxing them
	 * for distance math throws NullPointerException.
	 */
	@Expose
	private Double latitude;
	@Expose
	private Double longitude;
	@Expose
	private String createTime;
	@Expose
	private String updateTime;
	@Expose
	private Integer addressType;
	
	public int getId() {
		return id;
	}
	public String getUserId() {
		return userId;
	}
	/**国家*/
	public String getCountry() {
		return country;
	}
	/**省*/
	public String getProvince() {
		return province;
	}
	/**市Id*/
	public Integer getCityId() {
		return cityId;
	}
	/**市*/
	public String getCity() {
		return city;
	}
	/**区*/
	public String getDistrict() {
		return district;
	}
	/**POI名称*/
	public String getPoiName() {
		return poiName;
	}
	/**当前位置(地址)*/
	public String getLocation() {
		return location;
	}
	/**纬度*/
	public Double getLatitude() {
		return latitude;
	}
	/**经度*/
	public Double getLongitude() {
		return longitude;
	}
	
	
	public static final String userIdKey = "userId";
}
