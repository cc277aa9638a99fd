package com.quavivex.android.reader.data;

import com.a.b.a.b;

import java.io.Serializable;

/**
 * 包月信息实体
 */
public class MonthlyProduct implements Serializable {

	/**
	 * Serializable, so renaming or retyping fields affects stored or passed instances.
	 */
	@b(a = "month_product_id")
	private String monthProductId;

	@b(a = "month_product_name")
	private String monthProductName;

	@b(a = "month_product_description")
	private String description;

	/**
	 * price and readpointPrice are strings that callers must parse.
	 */
	@b(a = "price")
	private String price;
	
	@b(a = "readpoint_price")
	private String readpointPrice;

	@b(a = "cover_path")
	private String coverPath;

	/**
	 * wapUrl has no getter. It appears only in toString.
	 */
	@b(a = "wap_url")
	private String wapUrl;

	@b(a = "status")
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
		// Uses the label Product and shortened names such as monthProId, not the class and field
		// names.
		return "Product [monthProId=" + monthProductId + ", monthProName=" + monthProductName + ", description=" + description + ", price=" + price + ", readPointPrice="
				+ readpointPrice + ", coverPath=" + coverPath + ", wapUrl=" + wapUrl + ", status=" + status + "]";
	}

}
