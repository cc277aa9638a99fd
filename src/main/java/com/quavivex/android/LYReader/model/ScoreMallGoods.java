/*
 * Describes one item in the score mall, with its name, type, picture, stock, price in money and
 * price in score. The private fields are read-only from outside because only getters exist.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

public class ScoreMallGoods implements Serializable {
	private static final long serialVersionUID = 7580510247936261663L;
	/**
	 * Same path as ScoreMallSaveResult.saveUrl, resolved once at class initialization.
	 */
	public static final String scoreOrderUrl = App.getInstance().getBaseUrl() + "/exchangebook/scoremallOrder/save";
	@Expose
	private int id;
	@Expose
	private String objectName;
	@Expose
	private int objectType;
	@Expose
	private String objectDescription;
	@Expose
	private String objectPicture;
	@Expose
	private String objectFrom;
	@Expose
	private int quantity;
	@Expose
	private int weight;
	@Expose
	private double price;
	@Expose
	private int score;
	/**
	 * status, memo and saledNum have no getter here.
	 */
	@Expose
	private String status;
	@Expose
	private String memo;
	@Expose
	private int saledNum;
	
	/**
	 * Unlike the other fields, the two timestamps are public and are kept as raw strings.
	 */
	@Expose
	public String createTime;
	@Expose
	public String updateTime;
	
	public int getId() {
		return id;
	}
	public String getObjectName() {
		return objectName;
	}
	public int getObjectType() {
		return objectType;
	}
	public String getObjectDescription() {
		return objectDescription;
	}
	public String getObjectPicture() {
		return objectPicture;
	}
	public String getObjectFrom() {
		return objectFrom;
	}
	public int getQuantity() {
		return quantity;
	}
	public int getWeight() {
		return weight;
	}
	public double getPrice() {
		return price;
	}
	public int getScore() {
		return score;
	}
}
