/* Stand-in for the RongCloud IM kit's ConversationListFragment: the connected user's conversations,
 * newest first (the order of RongIMClient.getConversationList()), as a plain list of name, latest
 * message and unread count over the in-process RongIMClient stand-in. A tap goes to the app's
 * ConversationListBehaviorListener and, unless it handles it, opens the conversation. */
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row is a plain TextView holding the target's name, the unread count in parentheses when
 * above zero, and the latest-message summary, with no portrait or time. The list reloads from
 * RongIMClient only while resumed, through the state observer added in onResume and removed in
 * onPause. A tap that the app's listener leaves unhandled opens the conversation, and a long press
 * does nothing without a listener.
 */
public class ConversationListFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private List<Conversation> conversations = new ArrayList<Conversation>();
	private final ConversationAdapter adapter = new ConversationAdapter();

	private final Runnable refresher = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(inflater.getContext());
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		return list;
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Conversation conversation = conversations.get(position);
		RongIM.ConversationListBehaviorListener listener = listBehaviorListener();
		if (listener != null && listener.onConversationClick(getActivity(), view, new UIConversation(conversation))) {
			return;
		}
		RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(), conversation.getTargetId(),
				ConversationFragment.nameOf(conversation.getTargetId()));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		RongIM.ConversationListBehaviorListener listener = listBehaviorListener();
		return listener != null && listener.onConversationLongClick(getActivity(), view, new UIConversation(conversations.get(position)));
	}

	private RongIM.ConversationListBehaviorListener listBehaviorListener() {
		RongContext rongContext = RongContext.getInstance();
		return rongContext != null ? rongContext.getConversationListBehaviorListener() : null;
	}

	private void refresh() {
		List<Conversation> list = RongIMClient.getInstance().getConversationList();
		conversations = list != null ? list : new ArrayList<Conversation>();
		adapter.notifyDataSetChanged();
	}

	private class ConversationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			Conversation conversation = conversations.get(position);
			StringBuilder text = new StringBuilder(ConversationFragment.nameOf(conversation.getTargetId()));
			if (conversation.getUnreadMessageCount() > 0) {
				text.append(" (").append(conversation.getUnreadMessageCount()).append(")");
			}
			text.append("\n").append(ConversationFragment.summaryOf(conversation.getLatestMessage()));
			row.setText(text);
			return row;
		}
	}
}
