/*
 * Holds the reply listing a book's volumes: a code and inner code, a total count and a message
 * field that carries a list of VolumeInfo rather than text.
 */
package com.quavivex.android.LYReader.data.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分卷列表
 * 
 *
 */
public class VolumeListResponse implements Serializable {
	/** 失败 */
	public static final String RESULT_FAILURE = "0";
	/** 成功 */
	public static final String RESULT_SUCCESS = "1";
	private static final long serialVersionUID = -8143787118409101770L;
	@Expose
	private String code;
	@Expose
	private String innercode;
	/**
	 * Null when the reply has no message key. total is a separate field, and nothing here derives
	 * it from this list's size.
	 */
	@Expose
	private ArrayList<VolumeInfo> message;
	@Expose
	private Integer total;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getInnercode() {
		return innercode;
	}

	public void setInnercode(String innercode) {
		this.innercode = innercode;
	}

	public ArrayList<VolumeInfo> getMessage() {
		return message;
	}

	public void setMessage(ArrayList<VolumeInfo> message) {
		this.message = message;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

}
