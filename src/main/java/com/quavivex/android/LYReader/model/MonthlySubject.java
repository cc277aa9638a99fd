/*
 * Carries one recommended monthly package as read from JSON, and builds the base URL for
 * monthly-package requests once, from the app's base URL, when the class loads.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

/**
 * 包月套餐推荐实体类
 */
public class MonthlySubject {
	/**
	 * Ends with a slash, so callers append the rest of the path directly.
	 */
	public static final String MONTHLY_SUBJECT_URL = App.getInstance().getBaseUrl() + "/bookSubject/monthly/";
	@Expose
	public String subjectId;
	@Expose
	public String orderId;
	@Expose
	public String subjectName;
	@Expose
	public String packagePrice;
	@Expose
	public String packageType;
	@Expose
	public String subjectPic;
	@Expose
	public String subjectIntro;
	@Expose
	public int packagePriceType;
	@Expose
	public int bookNum;
	@Expose
	public String status;
	@Expose
	public String memo;
	@Expose
	public String endDate;
	@Expose
	public int sequence;
	@Expose
	public String isPayment;
	@Expose
	public int type;

}
