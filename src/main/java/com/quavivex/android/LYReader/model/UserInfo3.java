/*
 * Holds a user's public details; id and sex are boxed Integers that stay null when unset, so
 * unboxing them without a check throws NullPointerException.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserInfo3 implements Serializable {

	public static final long serialVersionUID = -7615203752224837332L;

	@Expose
	public Integer userId;
	
	@Expose
	public String userPhotoUrl;
	
	@Expose
	public Integer userSex;
	
	@Expose
	public String userName;
	
	@Expose
	public String introduce;
	
	@Expose
	public String signature;
	
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}
	/**
	 * Key string equal to the userName field name.
	 */
	public static final String userNameKey = "userName";
}
