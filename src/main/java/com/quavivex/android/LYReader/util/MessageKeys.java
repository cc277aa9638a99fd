/*
 * Holds constant key names and small integer codes for passing message data between components.
 * There is no behavior here, so each value must match whatever writes and reads the same key.
 */
package com.quavivex.android.LYReader.util;

public class MessageKeys {
	public static final  String SUBJECT_NAME = "subjectName";
	public static final  String TAG_TYPE = "tagType";

	/**
	 * The type and status codes share the values 0 and 1, so a bare number does not tell which
	 * group it belongs to.
	 */
	public static final int TYPE_NORMAL =0;
	public static final int TYPE_EXTRA =1;

	public static final int STATUS_NORMAL =0;
	public static final int STATUS_EXTRA =1;

	// 启动应用程序action
	public static final String ACTION_START_APP = "action_start_app";
	/**
	 * Has the same value as URL_PARAM, so the two are interchangeable at runtime.
	 */
	public static final String URL_KEY = "url";
	public static final String SUBJECT_ID_KEY = "subjectId";
	
	/** 消息来源的key */
	public static final String MSG_SOURCE = "msgSource";
	public static final String TYPE = "type";
	public static final String TYPE_BOOK = "book";
	public static final String TYPE_SUBJECT = "subject";

	/** type类型 参数 */
	public static final String BOOK_ID_PARAM = "bookID";
	public static final String URL_PARAM = "url";
	/**
	 * Differs from SUBJECT_ID_KEY only in letter case. Lookups by string are case-sensitive, so
	 * the two keys are not interchangeable.
	 */
	public static final String SUBJECT_ID_PARAM = "subjectID";
	/** 专题类型 */
	public static final String SUBJECT_TYPE = "subjectType";
	public static final String PUBLIC_TOPIC = "publicTopic";
	
	public static final int LEVEL_ONE = 1;
	public static final int LEVEL_TWO = 2;
	public static final int LEVEL_THREE = 3;

	/** 消息发送者及操作的key */
	public static final String FROM_USER_ID = "fromUserId";
	public static final String FROM_USER_NICK_NAME = "fromUserNickName";
	public static final String FROM_USER_PHOTO = "fromUserPhoto";
	public static final String OPERATE_TYPE = "operateType";
	public static final String DESCRIPTION = "description";
	public static final String RECORD_TIME = "recordTime";

	/** 话题id */
	public static final String TOPIC_ID = "topicId";
	public static final String TOPIC_NAME = "topicName";
	public static final String TOPIC_PIC = "topicPic";
	
	/** 评论id */
	public static final String COMMENT_ID = "commentId";
}
