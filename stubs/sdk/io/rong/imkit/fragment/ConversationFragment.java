/* Stand-in for the RongCloud IM kit's ConversationFragment: the chat screen, as plain views over the
 * in-process RongIMClient stand-in. It shows the conversation named by the activity's Intent data
 * (rong://<package>/conversation/<type>?targetId=..), marks it read, sends typed text, shows the input
 * extensions registered for the type, and passes clicks to the app's ConversationBehaviorListener. */
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends Fragment {
	private static final int MAX_MESSAGES = 100;

	private Conversation.ConversationType type;
	private String targetId;
	private List<Message> messages = new ArrayList<Message>();
	private InputProvider.ExtendProvider[] providers = new InputProvider.ExtendProvider[0];
	private LinearLayout pluginBar;
	private EditText input;
	private final MessageAdapter adapter = new MessageAdapter();

	private final Runnable refresher = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		ListView list = new ListView(context);
		list.setAdapter(adapter);
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		pluginBar = new LinearLayout(context);
		pluginBar.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(pluginBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// This stub's input row has only a text field and a send button. The kit's input row can
		// also switch to voice recording and emoji input.
		LinearLayout inputBar = new LinearLayout(context);
		inputBar.setOrientation(LinearLayout.HORIZONTAL);
		input = new EditText(context);
		inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(context);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		inputBar.addView(send);
		root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read once the activity has set up its Intent data.
		Uri data = getActivity().getIntent().getData();
		if (data != null && data.getLastPathSegment() != null) {
			try {
				type = Conversation.ConversationType.valueOf(data.getLastPathSegment().toUpperCase());
			} catch (IllegalArgumentException e) {
				type = null;
			}
			targetId = data.getQueryParameter("targetId");
		}
		showPlugins();
	}

	@Override
	public void onResume() {
		super.onResume();
		RongIMClient.getInstance().addStateObserver(refresher);
		refresh();
	}

	@Override
	public void onPause() {
		RongIMClient.getInstance().removeStateObserver(refresher);
		super.onPause();
	}

	/** Starts an activity for an input extension; its result comes back to that extension. */
	public void startActivityForResult(InputProvider provider, Intent intent, int requestCode) {
		int index = indexOf(provider);
		if (index < 0) {
			return;
		}
		// The extension's place goes in the upper bits, so extensions may share request codes.
		startActivityForResult(intent, ((index + 1) << 8) | (requestCode & 0xff));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		int index = (requestCode >> 8) - 1;
		if (index >= 0 && index < providers.length) {
			providers[index].onActivityResult(requestCode & 0xff, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** A one-line text for a message content, as the kit shows it in lists. */
	public static String summaryOf(MessageContent content) {
		if (content instanceof TextMessage) {
			return ((TextMessage) content).getContent();
		} else if (content instanceof RichContentMessage) {
			return ((RichContentMessage) content).getContent();
		} else if (content instanceof ImageMessage) {
			return "[图片]";
		} else if (content instanceof LocationMessage) {
			return "[位置] " + ((LocationMessage) content).getPoi();
		} else if (content instanceof VoiceMessage) {
			return "[语音]";
		}
		return content == null ? "" : "[消息]";
	}

	/** The name the app's UserInfoProvider gives the user, else the id. */
	public static String nameOf(String userId) {
		UserInfo info = userInfoOf(userId);
		return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : userId;
	}

	private static UserInfo userInfoOf(String userId) {
		RongContext rongContext = RongContext.getInstance();
		RongIM.UserInfoProvider provider = rongContext != null ? rongContext.getUserInfoProvider() : null;
		return provider != null && userId != null ? provider.getUserInfo(userId) : null;
	}

	private int indexOf(InputProvider provider) {
		for (int i = 0; i < providers.length; i++) {
			if (providers[i] == provider) {
				return i;
			}
		}
		return -1;
	}

	private void showPlugins() {
		pluginBar.removeAllViews();
		RongContext rongContext = RongContext.getInstance();
		if (type == null || rongContext == null) {
			return;
		}
		providers = rongContext.getExtendProviders(type);
		Conversation conversation = new Conversation(type, targetId, null, 0);
		for (final InputProvider.ExtendProvider provider : providers) {
			provider.onAttached(this, conversation);
			ImageButton button = new ImageButton(getActivity());
			button.setImageDrawable(provider.obtainPluginDrawable(getActivity()));
			button.setContentDescription(provider.obtainPluginTitle(getActivity()));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					provider.onPluginClick(v);
				}
			});
			pluginBar.addView(button);
		}
	}

	private void sendText() {
		String text = input.getText().toString();
		if (type == null || TextUtils.isEmpty(targetId) || TextUtils.isEmpty(text.trim())) {
			return;
		}
		input.setText("");
		RongIM.getInstance().getRongIMClient().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)), null, null, null);
	}

	private void refresh() {
		if (type == null || targetId == null) {
			return;
		}
		RongIMClient client = RongIMClient.getInstance();
		messages = client.getLatestMessages(type, targetId, MAX_MESSAGES);
		client.clearMessagesUnreadStatus(type, targetId);
		adapter.notifyDataSetChanged();
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return messages.get(position).getMessageId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Message message = messages.get(position);
			final Context context = parent.getContext();
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);

			final String senderId = message.getSenderUserId();
			// This stub shows the sender as a name label, and tapping it raises
			// onUserPortraitClick. The kit shows the sender's portrait image as the thing to tap.
			TextView name = new TextView(context);
			name.setText(nameOf(senderId) + ": ");
			name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RongIM.ConversationBehaviorListener listener = behaviorListener();
					UserInfo info = userInfoOf(senderId);
					if (listener != null) {
						listener.onUserPortraitClick(context, type, info != null ? info : new UserInfo(senderId, null, null));
					}
				}
			});
			row.addView(name);

			TextView body = new TextView(context);
			// This stub draws every message as its one-line summary, so a picture or voice message
			// shows only a bracketed tag. The kit draws the picture itself or a voice bubble that
			// can be played.
			body.setText(summaryOf(message.getContent()));
			body.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RongIM.ConversationBehaviorListener listener = behaviorListener();
					if (listener != null) {
						listener.onMessageClick(context, v, message);
					}
				}
			});
			body.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					RongIM.ConversationBehaviorListener listener = behaviorListener();
					return listener != null && listener.onMessageLongClick(context, v, message);
				}
			});
			row.addView(body);
			return row;
		}

		private RongIM.ConversationBehaviorListener behaviorListener() {
			RongContext rongContext = RongContext.getInstance();
			return rongContext != null ? rongContext.getConversationBehaviorListener() : null;
		}
	}
}
