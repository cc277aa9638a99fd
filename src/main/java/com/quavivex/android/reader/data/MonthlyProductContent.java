/*
 * Gson model of one content item, with snake_case keys mapped onto camelCase fields. Only
 * description, contentId, contentName and coverPath have getters; onlineDate, catalogId,
 * catalogName, isSerial and wapUrl are read only by toString.
 */
package com.quavivex.android.reader.data;

import com.google.gson.annotations.SerializedName;

public class MonthlyProductContent {

	@SerializedName("description")
	private String description;

	/** 内容ID */
	@SerializedName("content_id")
	private String contentId;

	@SerializedName("content_name")
	private String contentName;

	/**
	 * Kept as a string, with no date parsing here.
	 */
	@SerializedName("online_date")
	private String onlineDate;

	@SerializedName("catalog_id")
	private String catalogId;

	@SerializedName("catalog_name")
	private String catalogName;

	/**
	 * A string rather than a boolean, so any value the server sends parses without error.
	 */
	@SerializedName("is_serial")
	private String isSerial;

	@SerializedName("cover_path")
	private String coverPath;

	@SerializedName("wap_url")
	private String wapUrl;
	
	public final String getDescription() {
		return description;
	}

	public final String getContentId() {
		return contentId;
	}

	public final String getContentName() {
		return contentName;
	}

	public final String getCoverPath() {
		return coverPath;
	}

	@Override
	public String toString() {
		return "MonthlyProductContent [description=" + description + ", contentId=" + contentId + ", contentName=" + contentName + ", onlineDate=" + onlineDate
				+ ", catalogId=" + catalogId + ", catalogName=" + catalogName + ", isSerial=" + isSerial + ", coverPath=" + coverPath + ", wapUrl=" + wapUrl + "]";
	}

}
