/*
 * Holds a user profile: identity fields, an isAttended flag, want, release, dynamic, match and
 * fuzzy counts, a distance and a list of hobbies. Getters and setters cover the scalar fields;
 * hobbys and text are used through their public fields.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class UserProfile implements Serializable {
	private static final long serialVersionUID = -5109926372694669766L;

	@Expose
	public int userId;

	@Expose
	public int userSex;

	@Expose
	public String userName;

	@Expose
	public String userPhotoUrl;

	@Expose
	public String introduce;

	@Expose
	public String signature;

	/**
	 * An int flag rather than a boolean, so callers test it against a number.
	 */
	@Expose
	public int isAttended;

	@Expose
	public int wantNum;

	@Expose
	public int releaseNum;

	@Expose
	public int dynamicNum;

	@Expose
	public int distance;

	@Expose
	public int matchNum;

	@Expose
	public int fuzzyNum;

	/**
	 * Hobby compares by id only, so contains or remove on this list matches any hobby with the
	 * same id whatever its name; the list is null until assigned.
	 */
	@Expose
	public List<Hobby> hobbys;

	public String text = "";

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}

	public void setUserPhotoUrl(String userPhotoUrl) {
		this.userPhotoUrl = userPhotoUrl;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getIsAttended() {
		return isAttended;
	}

	public void setIsAttended(int isAttended) {
		this.isAttended = isAttended;
	}

	public int getWantNum() {
		return wantNum;
	}

	public void setWantNum(int wantNum) {
		this.wantNum = wantNum;
	}

	public int getReleaseNum() {
		return releaseNum;
	}

	public void setReleaseNum(int releaseNum) {
		this.releaseNum = releaseNum;
	}

	public int getDynamicNum() {
		return dynamicNum;
	}

	public void setDynamicNum(int dynamicNum) {
		this.dynamicNum = dynamicNum;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getMatchNum() {
		return matchNum;
	}

	public void setMatchNum(int matchNum) {
		this.matchNum = matchNum;
	}

	public int getFuzzyNum() {
		return fuzzyNum;
	}

	public void setFuzzyNum(int fuzzyNum) {
		this.fuzzyNum = fuzzyNum;
	}
}
