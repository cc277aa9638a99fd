/*
 * Holds the plain status reply used by simple calls: a code, an inner code and a message. CODE_OK,
 * CODE_FAIL and CODE_OTHER are strings, so checking getCode against them needs equals, and a
 * missing code key leaves code null.
 */
package com.quavivex.android.LYReader.data.response;

import com.google.gson.annotations.Expose;

/**
 * 通用返回数据
 * 
 * 
 */
public class ResultResponse {
	/** 成功 */
	public static final String CODE_OK = "0000";
	/** 失败 */
	public static final String CODE_FAIL = "9999";
	/** 错误 */
	public static final String CODE_OTHER = "8888";
	@Expose
	private String code;
	@Expose
	private String innercode;
	@Expose
	private String message;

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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
