/*
 * Short public profile of a user, together with the URL and the userIds key for its list request.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

public class UserSimpleInfo implements Serializable {
	private static final long serialVersionUID = -4655545484583393216L;
	/**
	 * Fixed once at class initialization from getBaseUrl.
	 */
	public static final String listUrl = App.getInstance().getBaseUrl()
			+ "/exchangebook/user/getUserSimpleVos";
	public static final String userIdsKey = "userIds";
	@Expose
	public String userId;

	@Expose
	public String userName;

	@Expose
	public String userPhotoUrl;

	@Expose
	public String userSex;

	@Expose
	public String signature;

	@Expose
	public String introduce;

	/**
	 * Getters cover four of the six fields, so signature and introduce are read through their
	 * public fields.
	 */
	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}

	public String getUserSex() {
		return userSex;
	}
}
