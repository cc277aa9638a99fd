/*
 * Carries one notice from another user: the sender's id, nickname and photo, the notice type, a
 * description, a time and the id of the object it refers to. Every field is private and is reached
 * through a plain getter and setter.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class NoticeMessage implements Serializable{
	private static final long serialVersionUID = -869642361707365620L;
	/**
	 * Boxed, so an absent sender id stays null, and unboxing it then throws.
	 */
	@Expose
	private Integer fromUserId;
	@Expose
	private String fromUserNickName;
	@Expose
	private String fromUserPhoto;
	@Expose
	private String msgType;
	@Expose
	private String description;
	/**
	 * Kept as the raw string from the reply and never parsed into a time.
	 */
	@Expose
	private String recordTime;
	/**
	 * Boxed like fromUserId, so the same null rule applies.
	 */
	@Expose
	private Integer objectId;
	public Integer getFromUserId() {
		return fromUserId;
	}
	public void setFromUserId(Integer fromUserId) {
		this.fromUserId = fromUserId;
	}
	public String getFromUserNickName() {
		return fromUserNickName;
	}
	public void setFromUserNickName(String fromUserNickName) {
		this.fromUserNickName = fromUserNickName;
	}
	public String getFromUserPhoto() {
		return fromUserPhoto;
	}
	public void setFromUserPhoto(String fromUserPhoto) {
		this.fromUserPhoto = fromUserPhoto;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
	public Integer getObjectId() {
		return objectId;
	}
	public void setObjectId(Integer objectId) {
		this.objectId = objectId;
	}
}
