/*
 * Handles push-service callbacks. Most callbacks only log, and the text-message callback turns a
 * JSON payload into a stored TopicMessage for the active user. onTextMessage first checks for a
 * signed-in user and that user's receive setting. It then fills the message field by field with
 * defaults, inserts it through QuavivexMsgDao, increments the user's reminder count in
 * AppPreferences and sends the new_lectekmsg broadcast. The receiver keeps no state of its own; it
 * reads and writes the AccountManager and AppPreferences singletons.
 */
package com.quavivex.android.LYReader.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.work.Debugs;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.db.QuavivexMsgDao;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.TopicMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽接受器
 * 
 */
public class PushReceiver extends XGPushBaseReceiver {
	/**
	 * Per-user setup key read in onTextMessage; a stored value of 1 for the active user makes
	 * incoming text messages be dropped.
	 */
	private static final String RECEIVE_KEY = "receive";
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		Debugs.v("push", "onDeleteTagResult");
	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult result) {
		// Only logs the clicked notification's fields; nothing is stored or opened here.
		Debugs.v("push", "onNotifactionClickedResult" + ":===Title:"+ result.getTitle()+ "Content：" + result.getContent()+
				"ActionType:" + result.getActionType()+"ActivityName:" + result.getActivityName()+
				"CustomContent:" + result.getCustomContent()+"MsgId" + result.getMsgId()+
				"NotificationActionType:"+ result.getNotificationActionType());
	}
	
	private TopicMessage newMessage(XGPushShowedResult msg) {
		TopicMessage tmpMsg = new TopicMessage();
		return tmpMsg;
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult result) {
	}
	
	/**
	 * The broadcast intent carries only the action string and no extras.
	 */
	public void notifyNewMessage(Context context, int notifyId) {
		Intent intent = new Intent();
		intent.setAction("new_lectekmsg");
		context.sendBroadcast(intent);
	}


	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult result) {
		Debugs.v("push", "onRegisterResult");
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		Debugs.v("push", "onSetTagResult");
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		Debugs.v("push", "onTextMessage");
		// Messages are stored per user, so without an active user id the push is ignored.
		String userId = AccountManager.getInstance().getActiveUserId();
		if(TextUtils.isEmpty(userId)){
			return;
		}
		// A value of 1 under RECEIVE_KEY for this user turns reception off and returns before
		// anything is parsed.
		if(AppPreferences.getInstance().getSetupInt(RECEIVE_KEY, userId) == 1){
			return;
		}
		try {			
			// If the content does not parse as JSON, the JSONException below ends processing with
			// nothing stored, counted or broadcast.
			JSONObject jsonobject = new JSONObject(message.getContent());

			TopicMessage msg = new TopicMessage();
			// Every field is read with opt* and a default, so missing keys never throw; for
			// example a payload without tagType gets default code "5" and one without topicId gets
			// 0. Several keys land in differently named fields: subjectName goes to secondaryName,
			// commentId to privateTag and url to tertiaryText.
			msg.setMsgSource(jsonobject.optInt("msgSource", 2));
			msg.setDescription(jsonobject.optString("description", ""));
			msg.setFromUserId(jsonobject.optString("fromUserId", "1000000001"));
			msg.setFromUserNickName(jsonobject.optString("fromUserNickName",
					"系统助手"));
			msg.setFromUserPhoto(jsonobject.optString("fromUserPhoto", ""));
			msg.setRecordTime(jsonobject.optString("recordTime", ""));
			msg.setSubjectId(jsonobject.optString("subjectId", ""));
			msg.setSecondaryName(jsonobject.optString("subjectName", ""));
			msg.setDefaultCode(jsonobject.optString("tagType", "5"));
			msg.setOperateType(jsonobject.optString("operateType", "") );
			msg.setTopicId(jsonobject.optInt("topicId", 0));
			msg.setTopicName(jsonobject.optString("topicName", ""));
			msg.setTopicPic(jsonobject.optString("topicPic", ""));
			msg.setPrivateTag(jsonobject.optString("commentId", ""));
			msg.setTertiaryText(jsonobject.optString("url", ""));
			// The receiving user's id is kept in secondaryId, which ties the stored row to the
			// account active at arrival.
			msg.setSecondaryId(userId);
			// The broadcast is sent only after the insert and the reminder-count increment have
			// both been called.
			QuavivexMsgDao.getInstance(context).insertMessage(msg);
			AppPreferences.getInstance().incrementReminderMsg(
					AccountManager.getInstance().getActiveUserId());
			notifyNewMessage(context, AppPreferences.getInstance()
					.getUnreadMsgCount(
							AccountManager.getInstance().getActiveUserId()));
		} catch (JSONException e) {
		}

	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		Debugs.v("push", "onUnregisterResult");
	}
}
