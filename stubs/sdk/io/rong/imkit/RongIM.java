/* Stand-in for the RongCloud IM kit's RongIM: starts the kit over the in-process RongIMClient stand-in,
 * keeps the providers and listeners the app registers (used by the stand-in's chat views), and opens
 * a conversation screen the way the kit does: an ACTION_VIEW Intent for
 * rong://<package>/conversation/<type>?targetId=..&title=.. (the app's manifest names the activity). */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface GroupInfoProvider {
		Group getGroupInfo(String groupId);
	}

	public interface LocationProvider {

		/** Handed to the provider when a location is asked for; the code never calls back on it. */
		interface LocationCallback {
		}

		void onStartLocation(Context context, LocationCallback callback);
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLinkClick(String link);

		boolean onMessageLongClick(Context context, View view, Message message);
	}

	public interface ConversationListBehaviorListener {
		boolean onConversationClick(Context context, View view, UIConversation conversation);

		boolean onConversationLongClick(Context context, View view, UIConversation conversation);
	}

	public interface OnSendMessageListener {
		/** @return the message to send, or null to drop it */
		Message onSend(Message message);

		/** @param errorCode null when the message was sent */
		boolean onSent(Message message, SentMessageErrorCode errorCode);
	}

	public enum SentMessageErrorCode {
		UNKNOWN, NOT_IN_DISCUSSION, NOT_IN_GROUP, NOT_IN_CHATROOM, REJECTED_BY_BLACKLIST
	}

	private static final RongIM sInstance = new RongIM();
	private final RongIMClientWrapper clientWrapper = new RongIMClientWrapper();
	OnSendMessageListener sendMessageListener;

	public static void init(Context context) {
		RongContext.init(context);
	}

	public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
		return RongIMClient.connect(token, callback);
	}

	public static RongIM getInstance() {
		return sInstance;
	}

	public RongIMClientWrapper getRongIMClient() {
		return clientWrapper;
	}

	public void setSendMessageListener(OnSendMessageListener listener) {
		sendMessageListener = listener;
	}

	public void logout() {
		RongIMClient.getInstance().logout();
	}

	public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
		Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath(type.name().toLowerCase())
				.appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title)
				.build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** @param isCacheUserInfo ignored: the stand-in asks the provider each time */
	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		RongContext.sUserInfoProvider = provider;
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		RongContext.sConversationBehaviorListener = listener;
	}

	public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
		RongContext.sConversationListBehaviorListener = listener;
	}

	/** Kept; the stand-in's chat screen has no location button of its own to call it. */
	public static void setLocationProvider(LocationProvider provider) {
		RongContext.sLocationProvider = provider;
	}

	public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
		RongContext.sExtendProviders.put(type, providers);
	}
}
