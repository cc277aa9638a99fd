package com.quavivex.android.LYReader.thirdparty;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 微信用户信息: the user the weixin sign-in returns (its userinfo JSON keys, with
 * access_token, the token of that sign-in). sex is "1" for male, "2" for female.
 */
public class WeixinUserData implements Serializable {
	private static final long serialVersionUID = -3059526913745707284L;

	@Expose
	@SerializedName("nickname")
	private String nickname;
	@Expose
	@SerializedName("headimgurl")
	private String headImgUrl;
	@Expose
	@SerializedName("sex")
	private String sex;
	@Expose
	@SerializedName("province")
	private String province;
	@Expose
	@SerializedName("city")
	private String city;
	@Expose
	@SerializedName("unionid")
	private String unionId;
	@Expose
	@SerializedName("access_token")
	private String accessToken;

	public String getNickname() {
		return nickname;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public String getSex() {
		return sex;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getUnionId() {
		return unionId;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
