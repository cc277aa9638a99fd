package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 操作结果: the reply of the swap-market saves and deletes (want, release, comment, order
 * delete). code 0 is success; message says what happened. getStatus() is the same code.
 */
public class AddWantResult implements Serializable {
	private static final long serialVersionUID = 2093637281757158398L;

	@Expose
	private Integer code;
	@Expose
	private String message;

	public Integer getCode() {
		return code;
	}

	public Integer getStatus() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
