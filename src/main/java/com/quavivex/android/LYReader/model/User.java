/*
 * Holds one user's account, profile, location and money fields as a serializable value, together
 * with the endpoints used to sign in and to read or change a profile. Many fields are reached
 * through several accessors that read or write the same field, so a change made through any of
 * them is seen by all the others. Until something sets them, the int fields read 0 and the String
 * fields null.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

/**
 * 用户信息: the signed-in user kept by manager.AccountManager (stored there as JSON), and other
 * users' profiles loaded through USER_INFO_URL.
 *
 * AccountManager.updateUserInfo posts the @Expose fields by their field names (nickname,
 * birthday, introduce, sex, emotion, job, school, photoUrl, tags, cityId), so those names are
 * also the JSON keys. Screens reach some fields under a second name: getUserId()/logout() for
 * id, getNickName() for nickname, getHeadUrl()/getUserIcon()/getUserPhotoUrl() for photoUrl,
 * getSignature() for introduce, getUserTags() for tags, getAccountName() for account.
 */
public class User implements Serializable {
	/**
	 * Fixed so that serialized copies still read back after fields are added; changing it makes
	 * copies written earlier unreadable.
	 */
	private static final long serialVersionUID = 3296131436592813140L;

	/** 登录 */
	public static final String LOGIN_URL = App.getInstance().getBaseUrl() + "/exchangebook/user/login";
	/** 第三方登录 */
	public static final String THIRD_USER_URL = App.getInstance().getBaseUrl() + "/exchangebook/user/third";
	/** 用户信息, + userId + ?fromUserId=[&userId=] */
	public static final String USER_INFO_URL = App.getInstance().getBaseUrl() + "/exchangebook/user/info/";
	/** 修改用户信息, + userId */
	public static final String USER_URL = App.getInstance().getBaseUrl() + "/exchangebook/user/";

	/**
	 * Written only through setId; no other method changes it.
	 */
	@Expose
	private String id;
	@Expose
	private String account;
	@Expose
	private String password;
	@Expose
	private String phone;
	@Expose
	private String nickname;
	@Expose
	private String photoUrl;
	/**
	 * 0 until set, which is neither of the two values getSex documents.
	 */
	@Expose
	private int sex;
	@Expose
	private String birthday;
	@Expose
	private String introduce;
	@Expose
	private String emotion;
	@Expose
	private int job;
	@Expose
	private String school;
	@Expose
	private String tags;
	@Expose
	private int cityId;
	@Expose
	private String province;
	@Expose
	private String city;
	@Expose
	private String district;
	@Expose
	private String address;
	@Expose
	private String location;
	/**
	 * Latitude and longitude are kept as text and have no setter here.
	 */
	@Expose
	private String latitude;
	@Expose
	private String longitude;
	@Expose
	private String rongCloudToken;
	/**
	 * One field behind three setters: setScore, setAllLimitScore and setTotalScore all overwrite
	 * it, so whichever runs last wins.
	 */
	@Expose
	private int score;
	/**
	 * Whole units only: updateBalance drops the fraction of a double, so 12.9 is stored as 12.
	 */
	@Expose
	private int balance;
	@Expose
	private int redBagCount;
	@Expose
	private int attentionNum;
	/** 当前用户是否已关注该用户 (for another user's profile) */
	@Expose
	public boolean attentionFlg;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return id;
	}

	/** The user id; some screens read it under this name. */
	public String logout() {
		return id;
	}

	public String getAccount() {
		return account;
	}

	public String getAccountName() {
		return account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Phone has no getter here; it is only held and serialized with the object.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickName() {
		return nickname;
	}

	public void setNickName(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * A third read of nickname, beside getNickname and getNickName.
	 */
	public String getUserName() {
		return nickname;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getHeadUrl() {
		return photoUrl;
	}

	/**
	 * Writes photoUrl, so getPhotoUrl, getUserIcon and getUserPhotoUrl see the new value too.
	 */
	public void setHeadUrl(String headUrl) {
		this.photoUrl = headUrl;
	}

	public String getUserIcon() {
		return photoUrl;
	}

	public String getUserPhotoUrl() {
		return photoUrl;
	}

	/** 1 男, 2 女 */
	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getSignature() {
		return introduce;
	}

	/**
	 * Writes introduce, so getIntroduce returns the same text.
	 */
	public void setSignature(String signature) {
		this.introduce = signature;
	}

	public String getEmotion() {
		return emotion;
	}

	public void setEmotion(String emotion) {
		this.emotion = emotion;
	}

	public int getJob() {
		return job;
	}

	public void setJob(int job) {
		this.job = job;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	/** 标签, comma-separated */
	public String getTags() {
		return tags;
	}

	public String getUserTags() {
		return tags;
	}

	/**
	 * Replaces the whole comma-separated string; there is no way to add or remove a single tag.
	 */
	public void setUserTags(String tags) {
		this.tags = tags;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Write-only here, like phone: no getter reads location back.
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getRongCloudToken() {
		return rongCloudToken;
	}

	public void setRongCloudToken(String rongCloudToken) {
		this.rongCloudToken = rongCloudToken;
	}

	/** 积分 */
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * Overwrites the same score field as setScore; no separate limit value is kept.
	 */
	public void setAllLimitScore(int score) {
		this.score = score;
	}

	/**
	 * Also overwrites score, the same field setScore writes.
	 */
	public void setTotalScore(int score) {
		this.score = score;
	}

	/** 阅币余额 */
	public int getBalance() {
		return balance;
	}

	public int getBalanceInt() {
		return balance;
	}

	/**
	 * Decimal text of the int, for example 35 gives "35"; it is never null.
	 */
	public String getBalanceText() {
		return String.valueOf(balance);
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	/** 购买后服务端返回的余额 */
	public void updateBalance(double balance) {
		// The (int) cast truncates toward zero: 12.9 gives 12 and -0.5 gives 0, NaN gives 0, and
		// values beyond the int range become Integer.MAX_VALUE or Integer.MIN_VALUE.
		this.balance = (int) balance;
	}

	public int getRedBagCount() {
		return redBagCount;
	}

	/** 关注数 */
	public int getAttentionNum() {
		return attentionNum;
	}
}
