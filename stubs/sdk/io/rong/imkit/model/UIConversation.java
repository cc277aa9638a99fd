/* Stand-in for the RongCloud IM kit's UIConversation: a row of the conversation list, handed to the
 * app's ConversationListBehaviorListener. */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {
	private final Conversation conversation;

	public UIConversation(Conversation conversation) {
		this.conversation = conversation;
	}

	public Conversation.ConversationType getConversationType() {
		return conversation.getConversationType();
	}

	public String getConversationTargetId() {
		return conversation.getTargetId();
	}
}
