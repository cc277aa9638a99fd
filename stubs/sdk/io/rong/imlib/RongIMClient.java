/* Stand-in for the RongCloud IM client (io.rong.imlib.RongIMClient) and its chat server: a small
 * in-process replacement. Messages, conversations and unread counts are kept in memory for the life
 * of the process. connect() signs in the user its token names; a message sent to a target is stored
 * in both sides' conversations, and the receive listener is called for the messages addressed to the
 * connected user (at once, or on his next connect); publishSystemMessage is the server's own
 * system message to a user. Callbacks run on the main thread. */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

	public interface ConnectionStatusListener {

		enum ConnectionStatus {
			CONNECTED("Connect Success."), CONNECTING("Connecting"), DISCONNECTED("Disconnected");

			private final String message;

			ConnectionStatus(String message) {
				this.message = message;
			}

			public String getMessage() {
				return message;
			}
		}

		void onChanged(ConnectionStatus connectionStatus);
	}

	public interface OnReceiveMessageListener {
		/** @param left how many more received messages follow in this delivery */
		boolean onReceived(Message message, int left);
	}

	public enum ErrorCode {
		UNKNOWN(-1), NOT_CONNECTED(30001), PARAMETER_ERROR(33003);

		private final int value;

		ErrorCode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public static abstract class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onTokenIncorrect();

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class OperationCallback {
		public abstract void onSuccess();

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class SendMessageCallback {
		public abstract void onSuccess(Integer messageId);

		public abstract void onError(Integer messageId, ErrorCode errorCode);
	}

	public static abstract class SendImageMessageCallback {
		public abstract void onAttached(Message message);

		public abstract void onError(Message message, ErrorCode errorCode);

		public abstract void onSuccess(Message message);

		public abstract void onProgress(Message message, int progress);
	}

	/** One conversation of one user with one target. */
	private static class Record {
		final Conversation.ConversationType type;
		final String targetId;
		final List<Message> messages = new ArrayList<Message>();
		int unread;

		Record(Conversation.ConversationType type, String targetId) {
			this.type = type;
			this.targetId = targetId;
		}

		Message latest() {
			return messages.isEmpty() ? null : messages.get(messages.size() - 1);
		}
	}

	private static RongIMClient sInstance;
	private static OnReceiveMessageListener sReceiveListener;
	private static ConnectionStatusListener sStatusListener;

	/** owner user id -> conversation key -> conversation; what the server keeps. */
	private final Map<String, Map<String, Record>> mRecords = new HashMap<String, Map<String, Record>>();
	/** user id -> received messages not yet handed to his receive listener. */
	private final Map<String, List<Message>> mUndelivered = new HashMap<String, List<Message>>();
	private final List<Runnable> mStateObservers = new ArrayList<Runnable>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mNextMessageId = 1;
	private String mUserId;
	private ConnectionStatusListener.ConnectionStatus mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
	private String mQuietStartTime;
	private int mQuietSpanMinutes;

	public static synchronized RongIMClient getInstance() {
		if (sInstance == null) {
			sInstance = new RongIMClient();
		}
		return sInstance;
	}

	/**
	 * Signs in the user the token names: the token is the user id, optionally followed by ':' and
	 * anything else (the backend stand-in issues tokens so). An empty token is refused as incorrect.
	 */
	public static RongIMClient connect(String token, final ConnectCallback callback) {
		final RongIMClient client = getInstance();
		final String userId = token == null ? null : token.split(":", 2)[0].trim();
		if (TextUtils.isEmpty(userId)) {
			client.mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onTokenIncorrect();
					}
				}
			});
			return client;
		}
		synchronized (client) {
			client.mUserId = userId;
			client.mStatus = ConnectionStatusListener.ConnectionStatus.CONNECTED;
		}
		client.mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(userId);
				}
				client.fireStatus();
				client.deliverUndelivered();
				client.fireStateChanged();
			}
		});
		return client;
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		sReceiveListener = listener;
	}

	public static void setConnectionStatusListener(ConnectionStatusListener listener) {
		sStatusListener = listener;
	}

	public synchronized ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return mStatus;
	}

	/** The user id signed in by connect, or null. */
	public synchronized String getCurrentUserId() {
		return mStatus == ConnectionStatusListener.ConnectionStatus.CONNECTED ? mUserId : null;
	}

	public synchronized void logout() {
		if (mStatus == ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
			return;
		}
		mUserId = null;
		mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				fireStatus();
				fireStateChanged();
			}
		});
	}

	/** Unread messages of the connected user in conversations of this type. */
	public synchronized int getUnreadCount(Conversation.ConversationType type) {
		int count = 0;
		for (Record record : records(mUserId).values()) {
			if (record.type == type) {
				count += record.unread;
			}
		}
		return count;
	}

	/** The connected user's conversations of the given types (all when none given), newest first; null when not connected. */
	public synchronized List<Conversation> getConversationList(Conversation.ConversationType... types) {
		if (getCurrentUserId() == null) {
			return null;
		}
		List<Conversation.ConversationType> wanted = Arrays.asList(types);
		List<Record> list = new ArrayList<Record>();
		for (Record record : records(mUserId).values()) {
			if (wanted.isEmpty() || wanted.contains(record.type)) {
				list.add(record);
			}
		}
		Collections.sort(list, new Comparator<Record>() {
			@Override
			public int compare(Record a, Record b) {
				// newest first; within one millisecond the later message (higher id)
				long ta = a.latest() == null ? 0 : a.latest().getSentTime();
				long tb = b.latest() == null ? 0 : b.latest().getSentTime();
				if (ta == tb) {
					ta = a.latest() == null ? 0 : a.latest().getMessageId();
					tb = b.latest() == null ? 0 : b.latest().getMessageId();
				}
				return ta < tb ? 1 : (ta > tb ? -1 : 0);
			}
		});
		List<Conversation> result = new ArrayList<Conversation>();
		for (Record record : list) {
			result.add(new Conversation(record.type, record.targetId, record.latest(), record.unread));
		}
		return result;
	}

	/** The newest messages (at most count, oldest first) of the connected user's conversation with the target. */
	public synchronized List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
		Record record = records(mUserId).get(key(type, targetId));
		if (record == null) {
			return new ArrayList<Message>();
		}
		int from = Math.max(0, record.messages.size() - count);
		return new ArrayList<Message>(record.messages.subList(from, record.messages.size()));
	}

	public synchronized boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
		Record record = records(mUserId).get(key(type, targetId));
		if (record == null || record.unread == 0) {
			return false;
		}
		record.unread = 0;
		postStateChanged();
		return true;
	}

	public synchronized boolean removeConversation(Conversation.ConversationType type, String targetId) {
		boolean removed = records(mUserId).remove(key(type, targetId)) != null;
		if (removed) {
			postStateChanged();
		}
		return removed;
	}

	/** Keeps the quiet hours; the stand-in shows no notifications anyway. */
	public void setNotificationQuietHours(String startTime, int spanMinutes, final OperationCallback callback) {
		synchronized (this) {
			mQuietStartTime = startTime;
			mQuietSpanMinutes = spanMinutes;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess();
				}
			}
		});
	}

	/**
	 * Stores the message in the sender's conversation with the target and in the target's
	 * conversation with the sender, then hands it to the target when he is the one connected.
	 * Fails when nobody is connected.
	 */
	public Message sendMessage(final Message message, String pushContent, String pushData, final SendMessageCallback callback) {
		final boolean sent = store(message);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					if (sent) {
						callback.onSuccess(message.getMessageId());
					} else {
						callback.onError(message.getMessageId(), ErrorCode.NOT_CONNECTED);
					}
				}
				fireStateChanged();
			}
		});
		return message;
	}

	/** Sends a picture message; the picture stays where it is, so its remote address is its local one. */
	public Message sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
			String pushContent, String pushData, final SendImageMessageCallback callback) {
		final Message message = Message.obtain(targetId, type, content);
		if (content instanceof ImageMessage && ((ImageMessage) content).getRemoteUri() == null) {
			((ImageMessage) content).setRemoteUri(((ImageMessage) content).getLocalUri());
		}
		final boolean sent = store(message);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onAttached(message);
					if (sent) {
						callback.onProgress(message, 100);
						callback.onSuccess(message);
					} else {
						callback.onError(message, ErrorCode.NOT_CONNECTED);
					}
				}
				fireStateChanged();
			}
		});
		return message;
	}

	/** The stand-in's own hook for its chat views: run on the main thread whenever messages or conversations change. */
	public synchronized void addStateObserver(Runnable observer) {
		mStateObservers.add(observer);
	}

	public synchronized void removeStateObserver(Runnable observer) {
		mStateObservers.remove(observer);
	}

	private synchronized boolean store(Message message) {
		message.setMessageId(mNextMessageId++);
		message.setSentTime(System.currentTimeMillis());
		String senderId = getCurrentUserId();
		if (senderId == null || TextUtils.isEmpty(message.getTargetId()) || message.getConversationType() == null) {
			message.setSentStatus(Message.SentStatus.FAILED);
			return false;
		}
		message.setSenderUserId(senderId);
		message.setSentStatus(Message.SentStatus.SENT);
		record(senderId, message.getConversationType(), message.getTargetId()).messages.add(message);
		receive(senderId, message);
		return true;
	}

	/**
	 * The chat server's system message (its server API's message/system/publish): a text message
	 * from one user to another, which only the target receives, in his system conversation with the
	 * sender. The backend stand-in sends it (a new or changed exchange request), when in this process.
	 */
	public static void publishSystemMessage(String fromUserId, String toUserId, String content) {
		RongIMClient client = getInstance();
		synchronized (client) {
			Message message = Message.obtain(toUserId, Conversation.ConversationType.SYSTEM, TextMessage.obtain(content));
			message.setSentTime(System.currentTimeMillis());
			client.receive(fromUserId, message);
		}
	}

	/** Stores the target's copy of a message and hands it to him when he is the one connected. */
	private void receive(String senderId, Message message) {
		// The target's copy: in his view the conversation is with the sender.
		Message received = Message.obtain(senderId, message.getConversationType(), message.getContent());
		received.setMessageId(mNextMessageId++);
		received.setSentTime(message.getSentTime());
		received.setSenderUserId(senderId);
		received.setSentStatus(Message.SentStatus.SENT);
		Record targetRecord = record(message.getTargetId(), message.getConversationType(), senderId);
		targetRecord.messages.add(received);
		targetRecord.unread++;
		List<Message> queue = mUndelivered.get(message.getTargetId());
		if (queue == null) {
			queue = new ArrayList<Message>();
			mUndelivered.put(message.getTargetId(), queue);
		}
		queue.add(received);
		if (message.getTargetId().equals(getCurrentUserId())) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					deliverUndelivered();
				}
			});
		}
	}

	/** Hands the connected user's waiting messages to the receive listener. Main thread. */
	private void deliverUndelivered() {
		List<Message> batch;
		synchronized (this) {
			String userId = getCurrentUserId();
			batch = userId == null ? null : mUndelivered.remove(userId);
		}
		if (batch == null) {
			return;
		}
		for (int i = 0; i < batch.size(); i++) {
			if (sReceiveListener != null) {
				sReceiveListener.onReceived(batch.get(i), batch.size() - 1 - i);
			}
		}
		fireStateChanged();
	}

	private void fireStatus() {
		if (sStatusListener != null) {
			sStatusListener.onChanged(getCurrentConnectionStatus());
		}
	}

	private void postStateChanged() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				fireStateChanged();
			}
		});
	}

	private void fireStateChanged() {
		List<Runnable> observers;
		synchronized (this) {
			observers = new ArrayList<Runnable>(mStateObservers);
		}
		for (Runnable observer : observers) {
			observer.run();
		}
	}

	private Map<String, Record> records(String ownerId) {
		if (ownerId == null) {
			return new HashMap<String, Record>();
		}
		Map<String, Record> map = mRecords.get(ownerId);
		if (map == null) {
			map = new LinkedHashMap<String, Record>();
			mRecords.put(ownerId, map);
		}
		return map;
	}

	private Record record(String ownerId, Conversation.ConversationType type, String targetId) {
		Map<String, Record> map = records(ownerId);
		Record record = map.get(key(type, targetId));
		if (record == null) {
			record = new Record(type, targetId);
			map.put(key(type, targetId), record);
		}
		return record;
	}

	private static String key(Conversation.ConversationType type, String targetId) {
		return type + ":" + targetId;
	}
}
