/* Stand-in for the Tencent XG push SDK's XGPushClickedResult: a tapped notification. The stand-in
 * shows no notifications, so none is ever made. */
package com.tencent.android.tpush;

public class XGPushClickedResult {
	private String title;
	private String content;
	private long actionType;
	private String activityName;
	private String customContent;
	private long msgId;
	private int notificationActionType;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public long getActionType() {
		return actionType;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getCustomContent() {
		return customContent;
	}

	public long getMsgId() {
		return msgId;
	}

	public int getNotificationActionType() {
		return notificationActionType;
	}
}
