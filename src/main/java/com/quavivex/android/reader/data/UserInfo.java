package com.quavivex.android.reader.data;

import com.a.b.a.b;

import java.io.Serializable;

/**
 * 用户信息：帐号、昵称、阅点与积分
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@b(a = "account")
	private String account;

	@b(a = "user_name")
	private String userName;

	@b(a = "nick_name")
	private String nickName;

	@b(a = "read_point")
	private String readPoint;

	@b(a = "convert_point")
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

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
