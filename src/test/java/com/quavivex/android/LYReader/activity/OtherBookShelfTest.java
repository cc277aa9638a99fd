/*
 * Opens another user's book box in apply mode, as the signed-in seed user, and walks one path
 * through it. It first waits for both of that user's lists to load and checks the match markers.
 * Then it stops the mutual follow and checks the store, checks that the message row starts a chat
 * aimed at that user, and exchanges the books. The exchange is refused while none of their books
 * is checked and otherwise starts ReplaceApplyActivity with both sides' picked books.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.ExchangeBook;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Someone's book box, opened as the detail page's user rows open it: follow, message, pick books to exchange. */
public class OtherBookShelfTest extends BookSwapTestCase {

	@Test
	public void bookBoxFollowsMessagesAndPicksBooksToExchange() throws Exception {
		login();
		// The lambda starts the shelf the way the app's own callers do: user id as a string, plus
		// the OPEN_APPLY mode; launch is handed the class and that starter.
		OtherBookShelfActivity shelf = launch(OtherBookShelfActivity.class,
				a -> OtherBookShelfActivity.open(a, "2", OtherBookShelfActivity.OPEN_APPLY));
		RecyclerView theirWants = (RecyclerView) shelf.findViewById(R.id.recyclerView_one);
		RecyclerView theirReleases = (RecyclerView) shelf.findViewById(R.id.recyclerView_two);
		// Waiting on a row of the release list ensures the user's data has arrived before the name
		// and the other rows are read.
		waitShown(theirReleases, "三体");
		assertTrue(shown(shelf.findViewById(R.id.tv_userName)).contains("安静读书"));
		assertTrue(shown(row(theirWants, "万历十五年")).contains("这本我有"));
		assertTrue(shown(row(theirReleases, "三体")).contains("我想看"));

		// Users 1 and 2 follow each other; tapping stops following.
		TextView follow = (TextView) shelf.findViewById(R.id.btn_each_attention);
		assertEquals("相互关注", follow.getText().toString());
		follow.performClick();
		waitFor(() -> "关注".equals(follow.getText().toString()));
		// The store is read directly, so the unfollow must have reached the backend and not only
		// changed the label.
		assertFalse(backend.getStore().user(1).follows.contains(2));

		shelf.findViewById(R.id.ll_message).performClick();
		Intent chat = nextStarted(shelf);
		// The chat's target is carried as the targetId query parameter of the intent's data URI,
		// not as an extra.
		assertEquals("2", chat.getData().getQueryParameter("targetId"));

		// The books that match are picked at first; with none of theirs picked it says so.
		CheckBox theirBook = (CheckBox) row(theirReleases, "三体").findViewById(R.id.delete_book_iv);
		assertTrue(theirBook.isChecked());
		theirBook.setChecked(false);
		shelf.findViewById(R.id.ll_exchange).performClick();
		assertEquals("TA发布的书没有你想看的", ShadowToast.getTextOfLatestToast());
		theirBook.setChecked(true);
		shelf.findViewById(R.id.ll_exchange).performClick();
		Intent apply = nextStarted(shelf);
		assertEquals(ReplaceApplyActivity.class.getName(), apply.getComponent().getClassName());
		// Type 1 is what apply mode passes on to ReplaceApplyActivity.
		assertEquals(1, apply.getIntExtra("type", 0));
		// The lists come back as raw serializable lists and are cast per element: wantBookList
		// holds my book that they want, releaseBookList holds their checked book.
		List<?> mine = (List<?>) apply.getSerializableExtra("wantBookList");
		List<?> theirs = (List<?>) apply.getSerializableExtra("releaseBookList");
		assertEquals("万历十五年", ((ExchangeBook) mine.get(0)).getBookName());
		assertEquals("三体", ((ExchangeBook) theirs.get(0)).getBookName());
	}
}
