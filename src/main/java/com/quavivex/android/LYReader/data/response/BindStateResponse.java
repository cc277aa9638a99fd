/*
 * Holds a binding-state reply with a code, inner code, message and bind_state, plus string
 * constants for the pending, done and conflict outcomes. The constants are strings, so compare
 * them against the string fields with equals, not ==.
 */
package com.quavivex.android.LYReader.data.response;

import com.google.gson.annotations.Expose;

public class BindStateResponse {
	/** 绑定进行中 */
	public static final String BIND_PENDING = "1003";
	/** 绑定完成 */
	public static final String BIND_DONE = "1004";
	
	/** 与已绑定的账号有冲突 */
    public static final String BIND_CONFLICT = "1002";
	@Expose
	private String code;
	@Expose
	private String innercode;
	@Expose
	private String message;
	@Expose
	private String bind_state;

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

	public String getBindState() {
		return bind_state;
	}

	public void setBindState(String bind_state) {
		this.bind_state = bind_state;
	}

}
