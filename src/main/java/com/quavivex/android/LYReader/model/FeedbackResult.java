/*
 * Pairs the feedback submission URL and the names of its request fields with the single result
 * string that comes back.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

public class FeedbackResult implements Serializable{
	private static final long serialVersionUID = 2169336239528337271L;
	/**
	 * Built once, when the class is first initialized, so whatever getBaseUrl returns at that
	 * moment stays fixed for the life of the class.
	 */
	public static final String addUrl = App.getInstance().getBaseUrl() + "/feedback/process/add";
	public static final String userIdKey = "userId";
	public static final String accountKey = "account";
	public static final String imeiKey = "imei";
	public static final String simCodeKey = "simCode";
	public static final String sourceTypeKey = "sourceType";
	public static final String deviceModelKey = "deviceModel";
	public static final String mdnCodeKey = "mdnCode";
	public static final String appVersionKey = "appVersion";
	public static final String contentKey = "content";
	public static final String contentTypeKey = "contentType";
	public static final String contactInformationKey = "contactInformation";
	/**
	 * The value is ation exactly as written, and callers get that exact string.
	 */
	public static final String ationKey = "ation";
	@Expose
	public String result; 
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	

}
