/* Stand-in for the RongCloud IM SDK's Conversation: one conversation of the connected user with a
 * target, with its latest message and unread count (a snapshot of the RongIMClient stand-in's state). */
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		PRIVATE, SYSTEM
	}

	private final ConversationType conversationType;
	private final String targetId;
	private final Message latestMessage;
	private final int unreadMessageCount;

	public Conversation(ConversationType conversationType, String targetId, Message latestMessage, int unreadMessageCount) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.latestMessage = latestMessage;
		this.unreadMessageCount = unreadMessageCount;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	/** The content of the newest message, or null for an empty conversation. */
	public MessageContent getLatestMessage() {
		return latestMessage == null ? null : latestMessage.getContent();
	}

	public long getSentTime() {
		return latestMessage == null ? 0 : latestMessage.getSentTime();
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}
}
