/*
 * Carries one topic message: the sender, the message type and operation type, a description and
 * time, and the topic it refers to. It also has local display fields that Gson leaves alone when
 * only @Expose fields are included. Most String getters append an empty string, so an unset field
 * comes back as the text null rather than a null reference. getSubjectId and the getters for the
 * local fields return the raw value.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TopicMessage implements Serializable {
	private static final long serialVersionUID = -6065196076564233183L;
	
	/**
	 * The int type constants and the string msgType constants are separate sets, so compare
	 * getMsgType against the msgType strings.
	 */
	public static final int typeSubjectTopic = 1;
	public static final int typeTopicReply = 2;
	public static final int typeTopicLike = 3;
	public static final String msgTypeTopic = "12";
	public static final String msgTypeReply = "13";
	public static final String msgTypeLike = "14";
	public static final String msgTypeFollow = "11";

	@Expose
	private String fromUserId;
	@Expose
	private String fromUserNickName;
	@Expose
	private String fromUserPhoto;
	@Expose
	private String msgType;
	@Expose
	private String operateType;
	@Expose
	private String description;
	@Expose
	private String recordTime;
	@Expose
	private int topicId;
	@Expose
	private String topicName;
	@Expose
	private String topicPic;
	@Expose
	private String subjectId;
	@Expose
	private int state;
	/**
	 * Defaults to 1 when the reply omits it.
	 */
	@Expose
	private int msgSource = 1;
	public String secondaryName;
	public String defaultCode = "5";
	public String tertiaryText;
	public String secondaryId;
	private String privateTag;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Appending an empty string turns null into the text null. An unset fromUserId therefore gives
	 * "null", so a null check never fires and TextUtils.isEmpty returns false.
	 */
	public String getFromUserId() {
		return fromUserId + "";
	}
	
	public int getMsgSource() {
		return msgSource;
	}

	public void setMsgSource(int msgSource) {
		this.msgSource = msgSource;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromUserNickName() {
		return fromUserNickName + "";
	}

	public void setFromUserNickName(String fromUserNickName) {
		this.fromUserNickName = fromUserNickName;
	}

	public String getFromUserPhoto() {
		return fromUserPhoto + "";
	}

	public void setFromUserPhoto(String fromUserPhoto) {
		this.fromUserPhoto = fromUserPhoto;
	}

	/**
	 * Same rule applies: with msgType unset this returns null as text, which matches none of the
	 * msgType constants.
	 */
	public String getMsgType() {
		return msgType + "";
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getOperateType() {
		return operateType + "";
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public String getDescription() {
		return description + "";
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRecordTime() {
		return recordTime + "";
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public String getTopicName() {
		return topicName + "";
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getTopicPic() {
		return topicPic + "";
	}

	public void setTopicPic(String topicPic) {
		this.topicPic = topicPic;
	}
	
	/**
	 * Unlike the getters above, this one returns null as a null reference.
	 */
	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSecondaryName() {
		return secondaryName;
	}

	public void setSecondaryName(String secondaryName) {
		this.secondaryName = secondaryName;
	}

	public String getDefaultCode() {
		return defaultCode;
	}

	public void setDefaultCode(String defaultCode) {
		this.defaultCode = defaultCode;
	}

	public String getPrivateTag() {
		return privateTag;
	}

	public void setPrivateTag(String privateTag) {
		this.privateTag = privateTag;
	}

	public String getTertiaryText() {
		return tertiaryText;
	}

	public void setTertiaryText(String tertiaryText) {
		this.tertiaryText = tertiaryText;
	}

	public String getSecondaryId() {
		return secondaryId;
	}

	public void setSecondaryId(String secondaryId) {
		this.secondaryId = secondaryId;
	}
	
}
