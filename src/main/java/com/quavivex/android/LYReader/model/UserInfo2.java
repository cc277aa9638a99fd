/*
 * Gson model for one user's profile as seen by the current user: identity, texts, both users'
 * locations, the user's wanted and released ExchangeBook lists, follow status and distance. Only
 * isAttended has a setter, so deserialization fills the rest.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;
import java.util.List;

/**
 * @description 用户数据
 */
public class UserInfo2 implements Serializable {
	private static final long serialVersionUID = -7614300985431312815L;
	/**
	 * Built once at class initialization from App.getInstance(), which must be ready before this
	 * class is first used.
	 */
	public static final String userUrl = App.getInstance().getBaseUrl() + "/exchangebook/user/";
	@Expose
	private String userId;
	@Expose
	private String userName;
	@Expose
	private String userPhotoUrl;
	@Expose
	private String introduce;//个人说明
	@Expose
	private String signature;//个性签名
	@Expose
	private UserLocation userLocation;//用户地理位置
	@Expose
	private UserLocation myUserLocation;//我的地理位置
	@Expose
	private List<ExchangeBook> userWantBooks;
	@Expose
	private List<ExchangeBook> userReleaseBooks;
	@Expose
	private String isAttended;// 是否关注他
	/**
	 * Boxed Integer, null when absent, so unboxing getDistance() into an int then throws
	 * NullPointerException.
	 */
	@Expose
	private Integer distance; //距离
	/**
	 * Sex is a String here, while NearUserInfo and BookExchange store it as an int.
	 */
	@Expose
	private String userSex;
	
	
	public String getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}
	public String getIntroduce() {
		return introduce;
	}
	public String getSignature() {
		return signature;
	}

	public String getIsAttended() {
		return isAttended;
	}
	public Integer getDistance() {
		return distance;
	}
	public UserLocation getMyUserLocation() {
		return myUserLocation;
	}
	public UserLocation getUserLocation() {
		return userLocation;
	}
	public List<ExchangeBook> getUserWantBooks() {
		return userWantBooks;
	}
	public List<ExchangeBook> getUserReleaseBooks() {
		return userReleaseBooks;
	}


	
	public String getUserSex() {
		return userSex;
	}


	public void setIsAttended(String isAttended) {
		this.isAttended = isAttended;
	}




}
