package com.quavivex.android.LYReader.chat;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;

/**
 * Chat screen hosted as an activity. It takes the peer id, name and portrait from the launching
 * intent's extras.
 */
public class ChatBoxFragment extends BaseActivity{
	public String userId;
	private String mUserName;
	private String mUserIcon;
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View titlebar = mInflater.inflate(R.layout.base_actionbar_return, null);
		return titlebar;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
        final View view = mInflater.inflate(R.layout.chat_box_fragment, container, false);
        // Any extra the caller did not put is null here.
        userId = this.getIntent().getStringExtra("TargetId");
        mUserIcon = this.getIntent().getStringExtra("PortraitUri");
        mUserName = this.getIntent().getStringExtra("UserName");
        // Replaces the intent's data with a private-conversation URI built from the same TargetId
        // and UserName extras, so later readers of getIntent().getData() see targetId and title.
        // RongIM.startConversation puts no extras: its data names targetId and title already.
        if (userId != null) {
        getIntent().setData(Uri.parse("rong://io.rong.imkit.demo").buildUpon()
        		.appendPath("conversation").appendPath("private")
		        .appendQueryParameter("targetId",getIntent().getStringExtra("TargetId"))
		        .appendQueryParameter("title", getIntent().getStringExtra("UserName"))
		        .build());
        }
        return view;
	}
}
