/* Stand-in for the RongCloud IM kit's InputProvider: an input extension of the chat screen (the app's
 * camera, gallery and location buttons). The stand-in's ConversationFragment attaches it to the open
 * conversation, starts its activities and hands their results back to the provider that asked. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

public abstract class InputProvider {
	private ConversationFragment fragment;
	private Conversation conversation;

	public InputProvider(RongContext context) {
	}

	/** Called by the stand-in's chat screen when it shows this provider for a conversation. */
	public void onAttached(ConversationFragment fragment, Conversation conversation) {
		this.fragment = fragment;
		this.conversation = conversation;
	}

	/** The conversation the provider was last shown in (kept after the screen closes). */
	public Conversation getCurrentConversation() {
		return conversation;
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		if (fragment == null || !fragment.isAdded()) {
			Log.w("InputProvider", "no chat screen to start the activity from");
			return;
		}
		fragment.startActivityForResult(this, intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public static abstract class ExtendProvider extends InputProvider {

		public ExtendProvider(RongContext context) {
			super(context);
		}

		public abstract Drawable obtainPluginDrawable(Context context);

		public abstract CharSequence obtainPluginTitle(Context context);

		public abstract void onPluginClick(View view);
	}
}
