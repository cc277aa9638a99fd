/*
 * Tests chat built on the RongIM client: the conversation screen is reached from another user's
 * profile, and the chat activity is built from the Intent that the profile starts. Messages are
 * sent through the conversation fragment's views, found by child position, and replies are
 * produced by reply(), which signs in as the other user, sends, and signs in again as user 1. Rows
 * are read by asking the list adapter for a fresh view, so positions off screen can be read too.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.chat.ChatBoxFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Chat: a conversation opened from a profile, text and location messages, replies, the conversation list. */
public class ChatTest extends PeopleTestCase {

	/** Another user's side of the chat: he connects, sends to user 1, and user 1 connects again. */
	private void reply(int from, String text) throws Exception {
		// Connecting with a user's stored token makes that user the sender; idling the main looper
		// runs the connect callbacks before the message goes out.
		RongIMClient.connect(backend.getStore().user(from).rongCloudToken, null);
		shadowOf(Looper.getMainLooper()).idle();
		RongIMClient.getInstance().sendMessage(Message.obtain("1", Conversation.ConversationType.PRIVATE, TextMessage.obtain(text)), null, null, null);
		// Reconnecting as user 1 afterwards puts the client back on user 1's side, so the reply
		// reaches user 1's receive listener.
		RongIMClient.connect(backend.getStore().user(1).rongCloudToken, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in, opens user 2's profile and taps 私信; the kit's Intent reaches the chat screen through the manifest. */
	private ChatBoxFragment chatWithUser2() throws Exception {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opens user 2's profile from the main screen, which is built directly, not through
		// mainOnTab.
		OtherUserInfoActivity.lanuch(main, "2");
		OtherUserInfoActivity other = openNext(main);
		waitFor(() -> "安静读书".equals(text(other, R.id.tv_userName)));
		other.findViewById(R.id.tv_msg).performClick();
		Intent intent = nextStarted(other);
		// Checks that the manifest resolves the kit's Intent to ChatBoxFragment, then builds that
		// activity from the same Intent, because the test only receives the started Intent.
		assertEquals(ChatBoxFragment.class.getName(), other.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		assertEquals("2", intent.getData().getQueryParameter("targetId"));
		return Robolectric.buildActivity(ChatBoxFragment.class, intent).setup().get();
	}

	private static ViewGroup conversationView(ChatBoxFragment chat) {
		// The conversation fragment's children are used by position: 0 is the message list, 1 the
		// plugin bar and 2 the input bar.
		return (ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
	}

	/** "name: message" of each row the chat screen shows. */
	private static String row(ChatBoxFragment chat, int position) {
		ListView list = (ListView) conversationView(chat).getChildAt(0);
		// A null convertView makes the adapter inflate a new row; child 0 is the name label and
		// child 1 the message, so "书虫小林: " + "你好，想换《三体》" gives the full row.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		return ((TextView) row.getChildAt(0)).getText() + "" + ((TextView) row.getChildAt(1)).getText();
	}

	private static int rows(ChatBoxFragment chat) {
		return ((ListView) conversationView(chat).getChildAt(0)).getAdapter().getCount();
	}

	@Test
	public void textIsSentAndTheReplyArrivesThroughTheReceiveListener() throws Exception {
		ChatBoxFragment chat = chatWithUser2();
		// In the input bar, child 0 is the text field and child 1 the send button.
		LinearLayout input = (LinearLayout) conversationView(chat).getChildAt(2);
		((EditText) input.getChildAt(0)).setText("你好，想换《三体》");
		input.getChildAt(1).performClick();
		waitFor(() -> rows(chat) == 1);
		assertEquals("书虫小林: 你好，想换《三体》", row(chat, 0));

		reply(2, "好呀，周末见");
		waitFor(() -> rows(chat) == 2);
		assertEquals("安静读书: 好呀，周末见", row(chat, 1));
		// Besides the new row, the incoming message must also send a "new_message" broadcast.
		boolean told = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			told |= "new_message".equals(i.getAction());
		}
		assertTrue(told);
	}

	@Test
	public void locationIsSentFromTheChatAndOpensOnTheMap() throws Exception {
		ChatBoxFragment chat = chatWithUser2();
		ViewGroup plugins = (ViewGroup) conversationView(chat).getChildAt(1);
		// The plugin at index 2 starts SendLocationActivity; the test sets the device location and
		// builds that screen itself from the started Intent.
		plugins.getChildAt(2).performClick();
		Intent started = nextStarted(chat);
		assertEquals(SendLocationActivity.class.getName(), started.getComponent().getClassName());
		locateAt(39.9836, 116.3172);
		SendLocationActivity send = Robolectric.buildActivity(SendLocationActivity.class, started).setup().get();
		// More than one row means the nearby places have loaded after the first row; tv_menu then
		// confirms the choice, and giveResult passes it back to the chat.
		waitFor(() -> ((android.support.v7.widget.RecyclerView) send.findViewById(R.id.recyclerView_base)).getAdapter().getItemCount() > 1);
		send.findViewById(R.id.tv_menu).performClick();
		giveResult(chat, send);
		waitFor(() -> rows(chat) == 1);
		// A location message is shown as "[位置] " followed by the address.
		assertEquals("书虫小林: [位置] 北京市海淀区中关村大街27号", row(chat, 0));

		ListView list = (ListView) conversationView(chat).getChildAt(0);
		((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1).performClick();
		Intent map = nextStarted(chat);
		UserLocationActivity shown = Robolectric.buildActivity(UserLocationActivity.class, map).setup().get();
		assertEquals("北京市海淀区中关村大街27号", text(shown, R.id.location_tv));
		// location_tv is filled at once from the Intent, while location_detail_tv is filled later,
		// so only the second is waited for.
		waitFor(() -> "北京市海淀区中关村大街27号".equals(text(shown, R.id.location_detail_tv)));
	}

	@Test
	public void conversationListShowsUnreadCountsAndLongPressDeletes() throws Exception {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// User 2 sends one message and user 3 sends two, so the letter count shows 1 + 2 = 3
		// unread.
		reply(2, "在吗");
		reply(3, "你的《万历十五年》还在吗");
		reply(3, "想换");
		main.findViewById(R.id.iv_mainMsg).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("3", text(popup.getContentView(), R.id.tv_letterCount));
		popup.getContentView().findViewById(R.id.ll_letter).performClick();
		ConversationListActivity conversations = openNext(main);
		waitServed("/exchangebook/user/getUserSimpleVos 200");

		ListView list = (ListView) ((ViewGroup) conversations.findViewById(R.id.fl_conversation)).getChildAt(0);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Each row reads "name (unread count)" and then the last message; user 3's conversation
		// has the latest message and comes first.
		assertEquals("老周 (2)\n想换", text(list, 0));
		assertEquals("安静读书 (1)\n在吗", text(list, 1));

		View first = list.getAdapter().getView(0, null, list);
		// The long-click listener is called directly for position 0, which deletes that
		// conversation and leaves user 2's.
		list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("安静读书 (1)\n在吗", text(list, 0));
	}

	/**
	 * Reads a conversation-list row, which the adapter returns as a single TextView.
	 */
	private static String text(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}
}
