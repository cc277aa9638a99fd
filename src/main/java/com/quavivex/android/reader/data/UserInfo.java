/*
 * Serializable user record that Gson fills from JSON through the SerializedName keys. Point values
 * are kept as the strings received, so callers parse them themselves.
 */
package com.quavivex.android.reader.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户信息：帐号、昵称、阅点与积分
 */
public class UserInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("account")
	private String account;

	@SerializedName("user_name")
	private String userName;

	@SerializedName("nick_name")
	private String nickName;

	/**
	 * A key missing from the JSON leaves its field null.
	 */
	@SerializedName("read_point")
	private String readPoint;

	@SerializedName("convert_point")
	private String convertPoint;

	/** 本地会话标识，不从接口读取 */
	private transient String sessionId;

	public String getAccount() {
		return account;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getReadPoint() {
		return readPoint;
	}

	public String getConvertPoint() {
		return convertPoint;
	}

	/**
	 * sessionId is transient, so both Gson and Java serialization skip it. It is null after
	 * parsing or deserializing until setSessionId is called.
	 */
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
