/*
 * Holds the single boolean result of the user attention query, whose URL ends in a slash, plus the
 * userId, attentionUserId and type parameter names.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

public class UserAttentionResult implements Serializable {
	private static final long serialVersionUID = 967183995420498428L;

	/** 查询用户关注状态url地址 */
	public static final String userAttentionUrl = App.getInstance().getBaseUrl() + "/exchangebook/userAttention/";

	/**
	 * A reply without this field reads as false.
	 */
	@Expose
	public boolean result;

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
	
	public static final String userIdKey = "userId";
	public static final String attentionUserIdKey = "attentionUserId";
	public static final String typeKey = "type";
}
