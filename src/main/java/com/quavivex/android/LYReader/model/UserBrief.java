/*
 * Holds a short user summary of id, name, photo URL, sex, introduction and signature, all as
 * strings, unlike UserInfo3, which keeps id and sex as Integers. Getters cover the first five; the
 * signature is read through its public field.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * @ClassName: UserBrief
 */
public class UserBrief implements Serializable{

	private static final long serialVersionUID = -978440190096743021L;
	
	@Expose
	public String userId;
	@Expose
	public String userName;
	@Expose
	public String userPhotoUrl;
	@Expose
	public String userSex;
	@Expose
	public String introduce;  //简介
	@Expose
	public String signature;  //用户签名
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
	public String getIntroduce() {
		return introduce;
	}
	
}
