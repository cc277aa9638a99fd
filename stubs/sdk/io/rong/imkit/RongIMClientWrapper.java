/* Stand-in for the RongCloud IM kit's RongIMClientWrapper: the kit's face of the in-process
 * RongIMClient stand-in. Messages sent through it pass the app's OnSendMessageListener first
 * (onSend may change or drop them) and are reported to it when sent (onSent). */
package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class RongIMClientWrapper {

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		RongIMClient.setOnReceiveMessageListener(listener);
	}

	public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
		RongIMClient.setConnectionStatusListener(listener);
	}

	public List<Conversation> getConversationList(Conversation.ConversationType... types) {
		return RongIMClient.getInstance().getConversationList(types);
	}

	public boolean removeConversation(Conversation.ConversationType type, String targetId) {
		return RongIMClient.getInstance().removeConversation(type, targetId);
	}

	public void setNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback) {
		RongIMClient.getInstance().setNotificationQuietHours(startTime, spanMinutes, callback);
	}

	public Message sendMessage(Message message, String pushContent, String pushData, final RongIMClient.SendMessageCallback callback) {
		final Message toSend = beforeSend(message);
		if (toSend == null) {
			return null;
		}
		return RongIMClient.getInstance().sendMessage(toSend, pushContent, pushData, new RongIMClient.SendMessageCallback() {
			@Override
			public void onSuccess(Integer messageId) {
				afterSend(toSend, null);
				if (callback != null) {
					callback.onSuccess(messageId);
				}
			}

			@Override
			public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
				// In this stub every failed send reaches onSent as UNKNOWN, whatever error code
				// the client gives. The kit instead passes on the specific cases the enum names,
				// such as NOT_IN_GROUP or REJECTED_BY_BLACKLIST.
				afterSend(toSend, RongIM.SentMessageErrorCode.UNKNOWN);
				if (callback != null) {
					callback.onError(messageId, errorCode);
				}
			}
		});
	}

	public Message sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
			String pushContent, String pushData, final RongIMClient.SendImageMessageCallback callback) {
		Message toSend = beforeSend(Message.obtain(targetId, type, content));
		if (toSend == null) {
			return null;
		}
		return RongIMClient.getInstance().sendImageMessage(toSend.getConversationType(), toSend.getTargetId(), toSend.getContent(),
				pushContent, pushData, new RongIMClient.SendImageMessageCallback() {
					@Override
					public void onAttached(Message message) {
						if (callback != null) {
							callback.onAttached(message);
						}
					}

					@Override
					public void onError(Message message, RongIMClient.ErrorCode errorCode) {
						afterSend(message, RongIM.SentMessageErrorCode.UNKNOWN);
						if (callback != null) {
							callback.onError(message, errorCode);
						}
					}

					@Override
					public void onSuccess(Message message) {
						afterSend(message, null);
						if (callback != null) {
							callback.onSuccess(message);
						}
					}

					@Override
					public void onProgress(Message message, int progress) {
						if (callback != null) {
							callback.onProgress(message, progress);
						}
					}
				});
	}

	private Message beforeSend(Message message) {
		RongIM.OnSendMessageListener listener = RongIM.getInstance().sendMessageListener;
		return listener != null ? listener.onSend(message) : message;
	}

	private void afterSend(Message message, RongIM.SentMessageErrorCode errorCode) {
		RongIM.OnSendMessageListener listener = RongIM.getInstance().sendMessageListener;
		if (listener != null) {
			listener.onSent(message, errorCode);
		}
	}
}
