/*
 * Gson model for one book-exchange record between two users. It holds each side's id, name, photo
 * URL and int sex code, the wanted and released book ids, two timestamps and a state code. It also
 * exposes the exchange endpoint URL, built from the app's base URL.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

/**
 * @label 换书记录
 * @description 和某用户交换的书籍记录
 */
public class BookExchange implements Serializable {
	/**
	 * Pinned so Java serialization does not derive a new version from the class shape; changing it
	 * makes copies serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -399575929149633296L;
	/**
	 * Built once when the class is first initialized, so App.getInstance() must be ready by then
	 * and a later change of the base URL is not picked up; the field is not final, so any code can
	 * reassign it.
	 */
	public static String exchangeUrl = App.getInstance().getBaseUrl()
			+ "/exchangebook/exchange/";
	@Expose
	private String id;
	@Expose
	private String fromUserId;
	@Expose
	private String fromUserName;
	@Expose
	private String fromUserPhotoUrl;
	@Expose
	private int fromUserSex;
	@Expose
	private String toUserId;
	@Expose
	private String toUserName;
	@Expose
	private String toUserPhotoUrl;
	@Expose
	private int toUserSex;
	/**
	 * Both book-id fields are single strings, not lists; this class neither splits them nor checks
	 * their format.
	 */
	@Expose
	private String wantBookIds;
	@Expose
	private String releaseBookIds;
	/**
	 * Both timestamps stay as raw strings; nothing here parses or compares them.
	 */
	@Expose
	private String createTime;
	@Expose
	private String updateTime;
	/**
	 * Kept as a bare int; this class defines no constants or range checks for it.
	 */
	@Expose
	private int state;// 换书的状态

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getFromUserPhotoUrl() {
		return fromUserPhotoUrl;
	}

	public void setFromUserPhotoUrl(String fromUserPhotoUrl) {
		this.fromUserPhotoUrl = fromUserPhotoUrl;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public String getToUserPhotoUrl() {
		return toUserPhotoUrl;
	}

	public void setToUserPhotoUrl(String toUserPhotoUrl) {
		this.toUserPhotoUrl = toUserPhotoUrl;
	}

	public String getWantBookIds() {
		return wantBookIds;
	}

	public void setWantBookIds(String wantBookIds) {
		this.wantBookIds = wantBookIds;
	}

	public String getReleaseBookIds() {
		return releaseBookIds;
	}

	public void setReleaseBookIds(String releaseBookIds) {
		this.releaseBookIds = releaseBookIds;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getFromUserSex() {
		return fromUserSex;
	}

	public void setFromUserSex(int fromUserSex) {
		this.fromUserSex = fromUserSex;
	}

	public int getToUserSex() {
		return toUserSex;
	}

	public void setToUserSex(int toUserSex) {
		this.toUserSex = toUserSex;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
