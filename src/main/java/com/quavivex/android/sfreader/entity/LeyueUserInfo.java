/*
 * User profile filled from JSON by Gson, with each field mapped by its SerializedName key;
 * sessionId is set locally and, being transient, is skipped by Gson and by Java serialization.
 */
package com.quavivex.android.sfreader.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 乐阅用户信息（登录、取用户信息接口返回）
 */
public class LeyueUserInfo extends BaseEntity {

	private static final long serialVersionUID = 1L;

	@SerializedName("userId")
	private String userId;

	@SerializedName("account")
	private String account;

	@SerializedName("userName")
	private String userName;

	/**
	 * The JSON key nickname maps to the field nickName, which its getter returns.
	 */
	@SerializedName("nickname")
	private String nickName;

	/** 帐号来源："11" 邮箱注册，"21"、"22" 第三方帐号 */
	@SerializedName("accountType")
	private String accountType;

	/** 本地会话标识，不从接口读取 */
	private transient String sessionId;

	public String getUserId() {
		return userId;
	}

	public String getAccount() {
		return account;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAccountType() {
		return accountType;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
