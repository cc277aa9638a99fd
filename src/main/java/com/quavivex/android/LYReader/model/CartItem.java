package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 购物车商品: one row of the shopping cart (B/readcircle/shoppingCart/query/{userId}), or a
 * one-off item bought straight from the book page (id 0, not in the cart). selected is the
 * row's check box in the cart screen; it is not sent.
 */
public class CartItem implements Serializable {
	private static final long serialVersionUID = -5262717564129851470L;

	/** 购物车 id, 0 when the item is not in the cart */
	@Expose
	public int id;
	/** 商品 id (the sale book's id) */
	@Expose
	public int objectId;
	/** 商品类型, 1 = book */
	@Expose
	public int objectType;
	@Expose
	public String objectName;
	@Expose
	public String objectPic;
	@Expose
	public String description;
	/** 单价 */
	@Expose
	public double price;
	/** 数量 */
	@Expose
	public int num;
	/** 是否可购买 */
	@Expose
	public boolean buyFlg;

	public boolean selected;
}
