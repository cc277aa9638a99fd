/*
 * Describes one VIP statute from the list URL, with price and virtual money kept as strings. The
 * URL is static but not final, so any code can reassign it.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

/**
 * VIP规格
 * 
 */
public class VipStatute {
	
	/** 获取vip规格列表url */
	public static String vipStatuteListUrl = App.getInstance().getBaseUrl()+"/vip/vipOrder/vipStatuteList/";
	
	@Expose
	public int statuteId;  //对应规格ID
	@Expose
	public int statute;    // 规格
	@Expose
	public String price;  //售价
	@Expose
	public String memo;  //备注
	@Expose
	public int vipTypeId;  //VIP类型
	@Expose
	public String statuteName; //规格名称
	@Expose
	public String virtualMoney; //对应虚拟币
	@Expose
	public int statuteType; //规格类型
	@Expose
	public boolean isOrder;
}
