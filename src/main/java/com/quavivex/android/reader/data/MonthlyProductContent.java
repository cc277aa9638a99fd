package com.quavivex.android.reader.data;

import com.a.b.a.b;

public class MonthlyProductContent {

	@b(a = "description")
	private String description;

	/** 内容ID */
	@b(a = "content_id")
	private String contentId;

	@b(a = "content_name")
	private String contentName;

	@b(a = "online_date")
	private String onlineDate;

	/**
	 * onlineDate, catalogId, catalogName, isSerial and wapUrl have no getters. They appear only in
	 * toString.
	 */
	@b(a = "catalog_id")
	private String catalogId;

	@b(a = "catalog_name")
	private String catalogName;

	/**
	 * isSerial is kept as a string, not a boolean.
	 */
	@b(a = "is_serial")
	private String isSerial;

	@b(a = "cover_path")
	private String coverPath;

	@b(a = "wap_url")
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
