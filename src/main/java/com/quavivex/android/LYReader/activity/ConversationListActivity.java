package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.chat.ConversationList;

/**
 * 私信: the list of private chats of the signed-in user, shown by the chat fragment
 * chat.ConversationList. Opened from the message popup once the chat client is connected.
 */
public class ConversationListActivity extends BaseActivity implements View.OnClickListener {

	private static final String FRAGMENT_TAG = "conversation_list";

	public static void open(Context context) {
		context.startActivity(new Intent(context, ConversationListActivity.class));
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return, null);
		((TextView) view.findViewById(R.id.tv_title)).setText("私信");
		view.findViewById(R.id.iv_return).setOnClickListener(this);
		return view;
	}

	@Override
	protected View onCreateView(ViewGroup parent, Bundle savedInstanceState) {
		View container = mInflater.inflate(R.layout.activity_conversation_list, parent, false);
		// After a recreation the fragment manager has put the list back already.
		if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_conversation, new ConversationList(), FRAGMENT_TAG)
					.commit();
		}
		return container;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_return) {
			finish();
		}
	}
}
