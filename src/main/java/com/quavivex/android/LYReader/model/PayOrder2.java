/*
 * Bundles the score-order, coin-purchase and order-add URLs and the names of their request fields
 * with the reply: code and desc, the purchase outcome, score counts and a balance. The URLs are
 * computed once, when the class is first initialized, from whatever getBaseUrl returns then.
 * Several key names, such as userId, account, sourceType and authorcator, also appear as constants
 * in FeedbackResult or SmsVerify, so the same strings recur across requests.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

public class PayOrder2 implements Serializable {
	private static final long serialVersionUID = 6639033022919358909L;
	public static final String scoreOrderUrl = App.getInstance().getBaseUrl() + "/order/newScoreOrder";
	public static final String payBuyUrl = App.getInstance().getBaseUrl() + "/pay/leCoin/buy";
	public static final String orderAddUrl = App.getInstance().getBaseUrl() + "/order/add";
	public static final String userIdKey = "userId";
	public static final String bookIdKey = "bookId";
	/**
	 * The value is spelled volumnId, unlike the constant's name, and callers get that exact
	 * string.
	 */
	public static final String volumeIdKey = "volumnId";
	public static final String chapterIdKey = "chapterId";
	public static final String channelIdKey = "channelId";
	public static final String calTypeKey = "calType";
	public static final String calObjKey = "calObj";
	public static final String lecoinsKey = "lecoins";
	public static final String chargeKey = "charge";
	public static final String purchaserKey = "purchaser";
	public static final String purchaseTypeKey = "purchaseType";
	public static final String sourceTypeKey = "sourceType";
	public static final String orderTypeKey = "orderType";
	public static final String versionKey = "version";
	public static final String accountKey = "account";
	public static final String cpidKey = "cpid";
	public static final String calObjNameKey = "calObjName";
	public static final String authorcatorKey = "authorcator";
	public static final String releaseChannelKey = "releaseChannel";
	public static final String salesChannelKey = "salesChannel";
	public static final String authorizationKey = "authorization";
	
	@Expose
	private String code;
	@Expose
	private String desc;
	
	//购买返回字段
	@Expose
	private boolean isSuccess;
	/**
	 * A double here, while OrderPayResult holds lecoins as an int.
	 */
	@Expose
	private double lecoins;
	/**
	 * deductionCoins, orderId and lackCoins arrive as strings rather than numbers.
	 */
	@Expose
	private String deductionCoins;
	@Expose
	private String orderId;
	@Expose
	private String lackCoins;
	
	@Expose
	private boolean isPayed;
	
	//积分
	@Expose
	private int usableScore;
	@Expose
	private int deductScore;
	//余额
	@Expose
	private int balance;
	
	
	/**
	 * Only the getter keeps the is prefix: isSuccess reads the flag and setSuccess writes it.
	 */
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	public int getDeductScore() {
		return deductScore;
	}
	public void setDeductScore(int deductScore) {
		this.deductScore = deductScore;
	}
	
	public int getUsableScore() {
		return usableScore;
	}
	public void setUsableScore(int usableScore) {
		this.usableScore = usableScore;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	/**
	 * Only a getter exists, so outside this class balance is read but never set.
	 */
	public int getBalance() {
		return balance;
	}
}
