/*
 * Prize definition returned with a draw: id, name, type, description and a metered quantity. Every
 * field is a nullable wrapper that Gson fills.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Prize implements Serializable{
	
	private static final long serialVersionUID = 403892574827193139L;
	
	/**
	 * Named prizeType values. Compare them with getPrizeType() through equals, because unboxing a
	 * null Integer with == throws NullPointerException.
	 */
	public static final int PRIZE_TYPE_2 = 2; 
	public static final int PRIZE_TYPE_3 = 3;
	public static final int PRIZE_TYPE_4 = 4;
	/** 奖品ID*/
	@Expose
	private Integer id;
	/**奖品名称*/
	@Expose
	private String prizeName;
	/**奖品类型*/
	@Expose
	private Integer prizeType;
	/**奖品描述*/
	@Expose
	private String prizeDescription;
	/**计量数量*/
	@Expose
	private Integer meteringQuatity;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getPrizeName() {
		return prizeName;
	}
	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}
	public Integer getPrizeType() {
		return prizeType;
	}
	public void setPrizeType(Integer prizeType) {
		this.prizeType = prizeType;
	}
	public String getPrizeDescription() {
		return prizeDescription;
	}
	public void setPrizeDescription(String prizeDescription) {
		this.prizeDescription = prizeDescription;
	}
	/**
	 * Returns null when the JSON has no meteringQuatity. The field keeps this exact spelling
	 * because Gson takes the JSON key from the field name.
	 */
	public Integer getMeteringQuatity() {
		return meteringQuatity;
	}
	public void setMeteringQuatity(Integer meteringQuatity) {
		this.meteringQuatity = meteringQuatity;
	}

}
