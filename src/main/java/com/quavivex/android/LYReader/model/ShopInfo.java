/*
 * Gson model for one shop: id, name, coordinates, distance, deal data and two URLs, all kept as
 * strings. Field names use snake_case, so they match JSON keys under Gson's default naming, while
 * the accessors use camelCase names.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ShopInfo implements Serializable {

	private static final long serialVersionUID = 19819284698236842L;
	@Expose
	private String shop_id;
	@Expose
	private String shop_name;
	/**
	 * Coordinates stay strings; callers must parse them, and nothing here checks their format.
	 */
	@Expose
	private String longitude;
	@Expose
	private String latitude;
	@Expose
	private String distance;
	/**
	 * distance, deal_num and deals have no accessors here, so only reflection-based serialization
	 * reads or writes them.
	 */
	@Expose
	private String deal_num;
	@Expose
	private String shop_url;
	@Expose
	private String shop_murl;
	@Expose
	private String deals;

	/**
	 * 商家 ID
	 */
	public String getShopId() {
		return shop_id;
	}

	public void setShopId(String shop_id) {
		this.shop_id = shop_id;
	}

	/**
	 * 商家名称
	 */

	public String getShopName() {
		return shop_name;
	}

	public void setShopName(String shop_name) {
		this.shop_name = shop_name;
	}

	/**
	 * 经度
	 */
	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * 纬度
	 */
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * 商家 URL 地址
	 */
	public String getShopUrl() {
		return shop_url;
	}

	public void setShopUrl(String shop_url) {
		this.shop_url = shop_url;
	}

	/**
	 * 商家 M 端 URL 地址
	 */
	public String getShopMurl() {
		return shop_murl;
	}

	public void setShopMurl(String shop_murl) {
		this.shop_murl = shop_murl;
	}
}
