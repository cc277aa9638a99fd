/*
 * Holds a user's VIP period: start and end dates and an endDays value as strings, plus statute and
 * type ids. Both URLs are static but not final and are built once from the base URL at class
 * initialization.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

/**
 * VIP用户
 * 
 */
public class VipUserInfo {
	@Expose
	public String endDays;
	
	/** 获取用户vip信息url */
	public static String vipUserInfoUrl = App.getInstance().getBaseUrl()+"/vip/vipOrder/userVipInfo/";
	
	/** 根据账号查询是否vip地址 */
	public static String isVipUrl = App.getInstance().getBaseUrl()+"/vip/vipOrder/isVip/";
	
	@Expose
	public String userId;     //用户ID
	@Expose
	public String startDate; //开始日期
	@Expose
	public String endDate;   //结束日期
	@Expose
	public int statuteId;  //对应规格ID
	@Expose
	public int vipTypeId;  //VIP类型
}
