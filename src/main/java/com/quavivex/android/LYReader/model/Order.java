/*
 * Gson model for one order: money amounts as doubles, payment and status codes as ints, logistics
 * text, the owning user, a list of OrderDetail lines and one ShippingAddress. The two nested
 * classes are static, so each can be built and serialized on its own.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * @description 订单
 */
public class Order implements Serializable {
	/** 应付金额 */
	@Expose
	public double payMoney;
	@Expose
	public int userId;
	@Expose
	public String createTime;
	@Expose
	public String message;
	@Expose
	public double freight;
	@Expose
	public int payType;
	@Expose
	public int orderStatus;
	@Expose
	public String logisticsNumber;
	@Expose
	public String logistics;
	@Expose
	public double discountMoeny;
	@Expose
	public List<OrderDetail> orderDetails;
	@Expose
	public ShippingAddress address;
	@Expose
	public String kuaidiUrl;
	@Expose
	public double totalMoney;
	@Expose
	public int id;

	/**
	 * @description 订单详情
	 */
	public static class OrderDetail implements Serializable {
		@Expose
		public String objectName;
		@Expose
		public double price;
		@Expose
		public String objectPic;
		@Expose
		public int userId;
		/** 订单Id */
		@Expose
		public int orderId;
		@Expose
		public String createTime;
		@Expose
		public int id;
		@Expose
		public int objectId;
		/**
		 * Quantity num and the objectType/objectId pair describe what a line refers to; no line
		 * total is computed here.
		 */
		@Expose
		public int objectType;
		@Expose
		public int num;
		@Expose
		public String updateTime;
	}

	/**
	 * @description 收货地址
	 */
	public static class ShippingAddress implements Serializable {
		@Expose
		public int id;
		@Expose
		public String email;
		@Expose
		public int userId;
		@Expose
		public String zipCode;
		@Expose
		public String address;
		/** 收货人 */
		@Expose
		public String userName;
		/** 电话号码 */
		@Expose
		public String phoneNum;
		/**
		 * Kept as an int code; this class defines no constants for it.
		 */
		@Expose
		public int deleteStatus;
	}
}
