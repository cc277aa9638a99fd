/*
 * Serializable Gson model of one subscription package, as listed in MonthlyInfo.Response. Ids,
 * prices and status stay strings, and wapUrl is parsed but has no getter, so only toString shows
 * it.
 */
package com.quavivex.android.reader.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 包月信息实体
 */
public class MonthlyProduct implements Serializable {

	@SerializedName("month_product_id")
	private String monthProductId;

	@SerializedName("month_product_name")
	private String monthProductName;

	/**
	 * The JSON key month_product_description maps onto the shorter field name description.
	 */
	@SerializedName("month_product_description")
	private String description;

	@SerializedName("price")
	private String price;
	
	@SerializedName("readpoint_price")
	private String readpointPrice;

	@SerializedName("cover_path")
	private String coverPath;

	@SerializedName("wap_url")
	private String wapUrl;

	/**
	 * Returned as raw text; this class gives its values no meaning.
	 */
	@SerializedName("status")
	private String status;

	public final String getMonthProductId() {
		return monthProductId;
	}

	public final String getMonthProductName() {
		return monthProductName;
	}

	public final String getDescription() {
		return description;
	}

	public final String getPrice() {
		return price;
	}

	public final String getReadpointPrice() {
		return readpointPrice;
	}

	public final String getCoverPath() {
		return coverPath;
	}

	public final String getStatus() {
		return status;
	}

	@Override
	public String toString() {
		// Labels the output Product and uses shortened names such as monthProId instead of the
		// field names.
		return "Product [monthProId=" + monthProductId + ", monthProName=" + monthProductName + ", description=" + description + ", price=" + price + ", readPointPrice="
				+ readpointPrice + ", coverPath=" + coverPath + ", wapUrl=" + wapUrl + ", status=" + status + "]";
	}

}
