/* Stand-in for the RongCloud IM kit's RongContext: the application context the kit was started with
 * (RongIM.init), which also keeps the providers and listeners the app registers through RongIM. */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

public class RongContext extends ContextWrapper {
	private static RongContext sInstance;

	static RongIM.UserInfoProvider sUserInfoProvider;
	static RongIM.ConversationBehaviorListener sConversationBehaviorListener;
	static RongIM.ConversationListBehaviorListener sConversationListBehaviorListener;
	static RongIM.LocationProvider sLocationProvider;
	static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> sExtendProviders =
			new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();

	private RongContext(Context base) {
		super(base);
	}

	static void init(Context context) {
		Context app = context.getApplicationContext();
		sInstance = new RongContext(app != null ? app : context);
	}

	/** The context given to RongIM.init, or null before it. */
	public static RongContext getInstance() {
		return sInstance;
	}

	public RongIM.UserInfoProvider getUserInfoProvider() {
		return sUserInfoProvider;
	}

	public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
		return sConversationBehaviorListener;
	}

	public RongIM.ConversationListBehaviorListener getConversationListBehaviorListener() {
		return sConversationListBehaviorListener;
	}

	/** The input extensions set for this conversation type (none when never set). */
	public InputProvider.ExtendProvider[] getExtendProviders(Conversation.ConversationType type) {
		InputProvider.ExtendProvider[] providers = sExtendProviders.get(type);
		return providers != null ? providers : new InputProvider.ExtendProvider[0];
	}
}
