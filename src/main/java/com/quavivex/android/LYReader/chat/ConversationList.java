/*
 * Conversation list fragment that keeps the default click behaviour. On a long press it shows the
 * target id of the conversation at the pressed position in a Toast and removes that conversation.
 */
package com.quavivex.android.LYReader.chat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class ConversationList extends ConversationListFragment {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
    	// Fetches the client's conversation list anew and indexes it by the list view position.
    	List<Conversation> clist = RongIM.getInstance().getRongIMClient().getConversationList();
    	Toast.makeText(getActivity(), clist.get(position).getTargetId()+"", Toast.LENGTH_LONG).show();
    	RongIM.getInstance().getRongIMClient().removeConversation(clist.get(position).getConversationType(), clist.get(position).getTargetId());
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
