/*
 * Holds account data read from the server: a user id, an isUpdated flag, an isFirst flag and a
 * token string. It also defines two endpoint URLs, built once from the base URL at class
 * initialization, and the request parameter names grouped between the start and end markers.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

/**
 * @Description: 用户信息
 * @ClassName: UserAccount
 */
public class UserAccount implements Serializable {
	private static final long serialVersionUID = -8140325739385632587L;

	/** 用户互换模块注册url */
	public static final String exchangeUserUrl = App.getInstance().getBaseUrl() + "/exchangebook/user";

	/** 版本更新url */
	public static final String clientVersionUrl = App.getInstance().getBaseUrl() + "/pay/recharge/clientVersion";

	@Expose
	private String userId;

	/**
	 * A plain boolean read through isUpdated(), so a reply without this field reads as false.
	 */
	@Expose
	private boolean isUpdated;

	public String getUserId() {
		return userId;
	}

	public boolean isUpdated() {
		return isUpdated;
	}

	/**
	 * The token has both a getter and a setter, so it can be replaced after the account object has
	 * been read.
	 */
	@Expose
	private String rongCloudToken;

	public String getRongCloudToken() {
		return rongCloudToken;
	}

	public void setRongCloudToken(String rongCloudToken) {
		this.rongCloudToken = rongCloudToken;
	}

	/*************** 参数命名 [start] **********************/
	public static final String accountKey = "account";
	public static final String passwordKey = "password";
	public static final String nicknameKey = "nickname";

	public static final String sourceKey = "source";
	public static final String versionKey = "version";
	public static final String releaseChannelKey = "releaseChannel";
	public static final String salesChannelKey = "salesChannel";
	public static final String sourceTypeKey = "sourceType";
	public static final String clientNameKey = "clientName";
	public static final String cvIdKey = "cvId";
	public static final String opeTypeKey = "opeType";
	public static final String userIdKey = "userId";
	public static final String authorcatorKey = "authorcator";
	/*************** 参数命名 [end] ************************/

	@Expose
	private boolean isFirst;

	/**
	 * The getter is isFirst() and the setter setIsFirst, both tied to the field of the same name;
	 * an absent value reads as false.
	 */
	public boolean isFirst() {
		return isFirst;
	}

	public void setIsFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

}
