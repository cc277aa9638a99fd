/*
 * Models one followed-user entry: a UserBrief, the isAttended string, the lereaderFlg boolean and
 * thirdId carry @Expose for Gson. phoneName has no @Expose, so Gson skips it when set to exclude
 * unexposed fields, and it is filled only through its setter. The keys and the sync URL are static
 * constants rather than instance data, and Gson ignores static fields by default.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

/**
 * 类说明  关注用户对象类
 */
public class AddressFriend implements Serializable {
	private static final long serialVersionUID = -7723258199795144704L;
	public final static String userIdKey = "userId";
	public final static String typeKey = "type";
	public final static String thirdIdsKey = "thirdIds";
	
    /**
     * Built once, when the class first loads, from the App base URL, so App.getInstance() must be
     * ready by then; the trailing slash lets callers append a path segment.
     */
    public static final String syncFriendsUrl = App.getInstance().getBaseUrl() + "/exchangebook/userInterest/syncFriends/";

	@Expose
	public UserBrief userSimple;
	@Expose
    public String isAttended;
	@Expose
	public boolean lereaderFlg;
	@Expose
	public String thirdId;
	public String phoneName;
	public String getThirdId() {
		return thirdId;
	}
	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}
	public String getIsAttended() {
		return isAttended;
	}
	public void setIsAttended(String isAttended) {
		this.isAttended = isAttended;
	}
	public boolean isLereaderFlg() {
		return lereaderFlg;
	}
	public void setLereaderFlg(boolean lereaderFlg) {
		this.lereaderFlg = lereaderFlg;
	}
	public UserBrief getUserSimple() {
		return userSimple;
	}
	public void setUserSimple(UserBrief userSimple) {
		this.userSimple = userSimple;
	}
	public String getPhoneName() {
		return phoneName;
	}
	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}
	@Override
	public String toString() {
		return "AddressFriends [thirdId=" + thirdId + ", lereaderFlg="
				+ lereaderFlg + ", isAttended=" + isAttended + ", userSimple="
				+ userSimple + ", phoneName=" + phoneName + "]";
	}
}
