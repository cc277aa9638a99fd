/*
 * Draw result from the server: id, message, status, a won flag and the list of Prize entries.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 摇奖返回信息
 */
public class PrizeResult implements Serializable{
	/**
	 * Named status values. status is a nullable Integer, so check it for null before comparing
	 * with these.
	 */
	public static final int STATUS_0 = 0; 
	public static final int STATUS_1 = 1; 
	public static final int STATUS_2 = 2; 
	public static final int STATUS_3 = 3; 
	
	private static final long serialVersionUID = 6660365698830547710L;

	@Expose
	private Integer id;
	
	@Expose
	private String message;
	
	@Expose
	private Integer status;
	
	/** 是否中奖，为空时视为未中奖 */
	@Expose
	private Boolean prizeFlg;
	
	/**中奖信息***/
	@Expose
	private  List<Prize> prizeTypes;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Boolean getPrizeFlg() {
		// Maps null to false, so callers always get a non-null Boolean, and a reply without
		// prizeFlg reads as not won.
		return prizeFlg==null?false:prizeFlg;
	}

	public void setPrizeFlg(Boolean prizeFlg) {
		this.prizeFlg = prizeFlg;
	}

	public List<Prize> getPrizeTypes() {
		// May be null when the JSON has no prizeTypes; it is not replaced by an empty list.
		return prizeTypes;
	}

	public void setPrizeTypes(List<Prize> prizeTypes) {
		this.prizeTypes = prizeTypes;
	}
	
	

}
