/*
 * Records one score-mall order: who placed it, which item and address it is for, its price in
 * money and in score, the version and channels it came from, two shipping identifiers and a nested
 * copy of the ordered item. Every field is private and has a plain getter and setter that neither
 * checks nor converts the value. The names version, releaseChannel and salesChannel match request
 * keys in PayOrder2.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

public class ScoreMallOrder implements Serializable{
	private static final long serialVersionUID = 829498611347204869L;
	/**
	 * Ends in a slash so that a path segment can be appended directly. It is fixed once at class
	 * initialization from getBaseUrl.
	 */
	public static final String listUrl = App.getInstance().getBaseUrl() + "/exchangebook/scoremallOrder/query/list/";
	@Expose
	private int orderId;
	/**
	 * userId is a String here, while NoticeMessage keeps its user id as an Integer.
	 */
	@Expose
	private String userId;
	@Expose
	private String account;
	@Expose
	private int objectId;
	@Expose
	private int objectType;
	@Expose
	private int addressId;
	/**
	 * price and score are separate amounts, held as a double and an int.
	 */
	@Expose
	private double price;
	@Expose
	private int score;
	@Expose
	private String version;
	@Expose
	private String releaseChannel;
	@Expose
	private String salesChannel;
	/**
	 * Both times are raw strings from the reply, and nothing here parses or compares them.
	 */
	@Expose
	private String createTime;
	@Expose
	private String updateTime;
	/**
	 * goodsBillId and goodsCompanyId are plain strings with no format check.
	 */
	@Expose
	private String goodsBillId;
	@Expose
	private String goodsCompanyId;
	/**
	 * A nested ScoreMallGoods, so an order carries the item's details with it and serializes them
	 * along with the order.
	 */
	@Expose
	private ScoreMallGoods objectinfo;
	@Expose
	private String kuaidiUrl;
	
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public int getObjectId() {
		return objectId;
	}
	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}
	public int getObjectType() {
		return objectType;
	}
	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}
	public int getAddressId() {
		return addressId;
	}
	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getReleaseChannel() {
		return releaseChannel;
	}
	public void setReleaseChannel(String releaseChannel) {
		this.releaseChannel = releaseChannel;
	}
	public String getSalesChannel() {
		return salesChannel;
	}
	public void setSalesChannel(String salesChannel) {
		this.salesChannel = salesChannel;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getGoodsBillId() {
		return goodsBillId;
	}
	public void setGoodsBillId(String goodsBillId) {
		this.goodsBillId = goodsBillId;
	}
	public ScoreMallGoods getObjectinfo() {
		return objectinfo;
	}
	public void setObjectinfo(ScoreMallGoods objectinfo) {
		this.objectinfo = objectinfo;
	}
	public String getGoodsCompanyId() {
		return goodsCompanyId;
	}
	public void setGoodsCompanyId(String goodsCompanyId) {
		this.goodsCompanyId = goodsCompanyId;
	}
	public String getKuaidiUrl() {
		return kuaidiUrl;
	}
	public void setKuaidiUrl(String kuaidiUrl) {
		this.kuaidiUrl = kuaidiUrl;
	}
	
}
