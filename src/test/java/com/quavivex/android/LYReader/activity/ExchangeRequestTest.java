/*
 * Drives the book-exchange screens through Robolectric against the backend's Store: composing a
 * request, finding it under My exchanges, accepting, refusing and confirming it, the unread badge,
 * and paging. Tests that need an existing request write a Store.Exchange through asked() before
 * anyone logs in, so the screens see it on their first load. They then check both the shown text
 * and the Store fields the app changed. compose() builds the type-1 screen from models parsed as a
 * shelf would pass them. openFromMyExchanges() walks from the Mine tab to the first row's type-2
 * screen, and returns the list activity and the started intent through one-element arrays so a
 * test can send a result back later.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivex.android.LYReader.BackendTestCase;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.ThirdShareActivity;
import com.quavivex.android.LYReader.model.ExchangeBook;
import com.quavivex.android.LYReader.model.UserInfo2;
import com.quavivex.android.LYReader.util.JsonModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import backend.Store;

/** Book-exchange requests: composing one, my exchanges and its badge, answering a request. */
public class ExchangeRequestTest extends BackendTestCase {

	/** Taps a view the user can see and use. */
	public static void click(View view) {
		// performClick alone would fire the listener even on a hidden or disabled view, so the
		// check makes such a tap fail the test and names the view.
		assertTrue("not shown or disabled: " + view, view.isShown() && view.isEnabled());
		view.performClick();
	}

	/**
	 * ReplaceApplyActivity as OtherBookShelfActivity's ll_exchange opens it (type 1): TA's wanted
	 * books I released, TA's released books I want, and TA's shelf info, as its own reply parses them.
	 */
	private static ReplaceApplyActivity compose(String toUserId, String myBookId, String theirBookId) throws Exception {
		// toUserId is spliced into the JSON as a string, so callers pass user ids as text such as
		// "3".
		UserInfo2 info = JsonModel.parseObject("{\"userId\":\"" + toUserId + "\",\"userName\":\"老周\",\"userSex\":\"1\"}", UserInfo2.class);
		// Each side gets a one-element list, so every composed request offers exactly one of my
		// released books for exactly one of theirs; isMeRelease marks my side.
		List<ExchangeBook> mine = Collections.singletonList(JsonModel.parseObject(
				"{\"bookId\":\"" + myBookId + "\",\"bookName\":\"万历十五年\",\"isMeRelease\":1}", ExchangeBook.class));
		List<ExchangeBook> theirs = Collections.singletonList(JsonModel.parseObject(
				"{\"bookId\":\"" + theirBookId + "\",\"bookName\":\"活着\",\"isMeWant\":1}", ExchangeBook.class));
		// A bare activity is set up only to start the next one from; openNext returns the
		// ReplaceApplyActivity that open() started from it.
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		ReplaceApplyActivity.open(shelf, 1, mine, theirs, info);
		return openNext(shelf);
	}

	/** A request from one user to another, as a save stores it. */
	private Store.Exchange asked(int from, int to, String want, String release) {
		// Writes straight into the store list without going through the app, so it must run before
		// a screen loads if that screen is to list it; createTime and updateTime get the same
		// timestamp.
		Store.Exchange e = new Store.Exchange();
		e.id = Store.newId(backend.getStore().exchanges);
		e.fromUserId = from;
		e.toUserId = to;
		e.wantBookIds = want;
		e.releaseBookIds = release;
		e.createTime = e.updateTime = Store.now();
		backend.getStore().exchanges.add(e);
		return e;
	}

	/** ReplaceApplyActivity (type 2) for the first row of My exchanges, opened from the "mine" tab. */
	private static ReplaceApplyActivity openFromMyExchanges(MyBookReplaceActivity[] list, ShadowActivity.IntentForResult[] opened) throws Exception {
		MainActivity main = mainOnTab(R.id.rb_mine);
		click(main.findViewById(R.id.rl_myBookReplace));
		list[0] = openNext(main);
		final RecyclerView rows = (RecyclerView) list[0].findViewById(R.id.recyclerView_base);
		// The adapter counts one non-data row besides the requests, so more than one item means at
		// least one request has arrived; in the paging test, ten requests show as a count of 11.
		waitFor(() -> rows.getAdapter().getItemCount() > 1);
		click(row(rows, 0));
		// The list starts the detail for a result, so the IntentForResult is handed back for a
		// caller to deliver the result with receiveResult.
		opened[0] = shadowOf(list[0]).getNextStartedActivityForResult();
		// Robolectric does not launch started activities by itself, so the detail is built from
		// the captured intent.
		final ReplaceApplyActivity apply = Robolectric.buildActivity(ReplaceApplyActivity.class, opened[0].intent).setup().get();
		// Waiting until the loading view is gone means the detail has loaded and its buttons show
		// the request's state.
		waitFor(() -> apply.findViewById(R.id.lv_loading).getVisibility() == View.GONE);
		return apply;
	}

	@Test
	public void composedRequestIsStoredAndOpensFromMyReleasedBook() throws Exception {
		login();
		// User 1 offers released book 5 to user 3 for user 3's book 1.
		final ReplaceApplyActivity apply = compose("3", "5", "1");
		assertEquals("老周", text(apply, R.id.tv_replaceName));
		assertEquals("书虫小林", text(apply, R.id.iv_mineName));
		assertEquals("万历十五年", text(((LinearLayout) apply.findViewById(R.id.ll_mines)).getChildAt(0), R.id.tv_name));

		click(apply.findViewById(R.id.tv_replace));
		// The button label changes only after the save reply, so waiting on it puts the store
		// checks after the write.
		waitFor(() -> "等待对方确认".equals(text(apply, R.id.tv_replace)));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The new exchange gets id 3, after the two rows the store already holds; the
		// failed-compose test checks that count of 2.
		Store.Exchange e = backend.getStore().exchange("3");
		assertEquals(1, e.fromUserId);
		assertEquals(3, e.toUserId);
		// Ids are stored from the requester's side: wantBookIds is the other user's book and
		// releaseBookIds the requester's own.
		assertEquals("1", e.wantBookIds);
		assertEquals("5", e.releaseBookIds);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.rb_bookShelf));
		// The looper is idled after the release list is served so that its callbacks have reached
		// the fragments before they are searched.
		waitServed("/exchangebook/release/getReleaseBooksByUserId");
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView released = null;
		// The released-books list sits in a child fragment, so the children of every added
		// top-level fragment are searched; a fragment that is not added is skipped, since asking
		// it for its child manager would throw.
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			for (android.support.v4.app.Fragment c : f.isAdded() ? f.getChildFragmentManager().getFragments() : Collections.<android.support.v4.app.Fragment>emptyList()) {
				if (c instanceof com.quavivex.android.LYReader.fragment.MinePublishBookFragment) {
					released = (RecyclerView) c.getView().findViewById(R.id.recyclerView_base);
				}
			}
		}
		final RecyclerView shelf = released;
		waitFor(() -> shelf.getAdapter().getItemCount() > 1);
		// Tapping the first released book opens the pending request on it, and its applyId must be
		// the id of the exchange saved above.
		click(row(shelf, 0).findViewById(R.id.book_info_root_rl));
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("3", intent.getStringExtra("applyId"));
		final ReplaceApplyActivity mine = Robolectric.buildActivity(ReplaceApplyActivity.class, intent).setup().get();
		// The requester sees the accept button as waiting for completion, and refuse is hidden;
		// only the receiver gets the refuse choice.
		waitFor(() -> "等待对方确认完成".equals(text(mine, R.id.tv_accept)));
		assertEquals(View.GONE, mine.findViewById(R.id.tv_refuse).getVisibility());
	}

	@Test
	public void composeOfABookNoLongerReleasedShowsTheServersError() throws Exception {
		login();
		// User 4 has not released book 3, so the server rejects the save and its message reaches a
		// toast.
		ReplaceApplyActivity apply = compose("4", "5", "3");
		click(apply.findViewById(R.id.tv_replace));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("对方没有发布这本书", ShadowToast.getTextOfLatestToast());
		// Still only the two rows the store began with, since a rejected save adds none.
		assertEquals(2, backend.getStore().exchanges.size());
	}

	@Test
	public void otherReaderSeesTheRequestInMyExchangesAndAcceptsIt() throws Exception {
		// The request is written first, and then the receiver, user 3, logs in, so the list loads
		// with it.
		Store.Exchange e = asked(1, 3, "1", "5");
		login("13800000003", "reader03");
		MyBookReplaceActivity[] list = new MyBookReplaceActivity[1];
		ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
		final ReplaceApplyActivity apply = openFromMyExchanges(list, opened);
		View first = row((RecyclerView) list[0].findViewById(R.id.recyclerView_base), 0);
		assertEquals("书虫小林", text(first, R.id.tv_userName));
		assertEquals("TA向我发起了换书申请", text(first, R.id.tv_descript));
		assertEquals("待确认", text(first, R.id.tv_state));
		assertEquals("接受交换", text(apply, R.id.tv_accept));
		assertEquals(View.VISIBLE, apply.findViewById(R.id.tv_refuse).getVisibility());

		click(apply.findViewById(R.id.tv_accept));
		waitFor(() -> "等待对方确认完成".equals(text(apply, R.id.tv_accept)));
		// Accepting stores state 1, the accepted state that the confirm test starts from.
		assertEquals(1, e.state);

		// back in the list, the row shows the state the request came back with
		apply.onBackPressed();
		// onBackPressed sets the activity's result, and delivering it to the list by hand lets the
		// row update from the returned state without a reload.
		shadowOf(list[0]).receiveResult(opened[0].intent, shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
		assertEquals("交换中", text(row((RecyclerView) list[0].findViewById(R.id.recyclerView_base), 0), R.id.tv_state));
	}

	@Test
	public void otherReaderRefusesTheRequestThroughTheDialog() throws Exception {
		Store.Exchange e = asked(1, 3, "1", "5");
		login("13800000003", "reader03");
		final ReplaceApplyActivity apply = openFromMyExchanges(new MyBookReplaceActivity[1], new ShadowActivity.IntentForResult[1]);
		click(apply.findViewById(R.id.tv_refuse));
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("书虫小林，申请与你交换书籍", ((TextView) dialog.findViewById(R.id.tv_textInfo)).getText().toString());
		click(dialog.findViewById(R.id.btn_refuse));
		waitFor(() -> "已拒绝".equals(text(apply, R.id.tv_accept)));
		// Refusing stores state 5 and disables the accept button, so nothing more can be done with
		// the request from this screen.
		assertEquals(5, e.state);
		assertFalse(apply.findViewById(R.id.tv_accept).isEnabled());
	}

	@Test
	public void bothSidesConfirmTheSwapAndTheFirstOneEarnsItsPoints() throws Exception {
		Store.Exchange e = asked(1, 3, "1", "5");
		// Starting from accepted (1) makes the requester's screen offer the completion step.
		e.state = 1;
		login();
		ReplaceApplyActivity asker = openFromMyExchanges(new MyBookReplaceActivity[1], new ShadowActivity.IntentForResult[1]);
		assertEquals("交换完成", text(asker, R.id.tv_accept));
		click(asker.findViewById(R.id.tv_accept));
		// The first confirmation moves state from 1 to 2; the other side's confirmation then
		// finishes the swap.
		waitFor(() -> e.state == 2);

		login("13800000003", "reader03");
		final ReplaceApplyActivity other = openFromMyExchanges(new MyBookReplaceActivity[1], new ShadowActivity.IntentForResult[1]);
		// The score is read before the tap so that the bonus is checked as a difference: a score
		// of 100 must become 400.
		int score = backend.getStore().user(3).score;
		click(other.findViewById(R.id.tv_accept));
		waitFor(() -> "分享领红包".equals(text(other, R.id.tv_accept)));
		assertEquals("首次交换  +300积分", ShadowToast.getTextOfLatestToast());
		// A first swap ends in state 3, and afterwards the accept button turns into the share
		// action tapped next.
		assertEquals(3, e.state);
		assertEquals(score + 300, backend.getStore().user(3).score);
		// sharing for the red packet opens the share board
		click(other.findViewById(R.id.tv_accept));
		assertEquals(ThirdShareActivity.class.getName(), nextStarted(other).getComponent().getClassName());
	}

	@Test
	public void laterSwapIsScoredThroughTheExchangeRule() throws Exception {
		// A finished swap (state 4) involving user 3 means this one is not user 3's first, so the
		// first-swap bonus does not apply.
		Store.Exchange done = asked(3, 4, "3", "1");
		done.state = 4;
		Store.Exchange e = asked(1, 3, "1", "5");
		e.state = 2;
		login("13800000003", "reader03");
		final ReplaceApplyActivity other = openFromMyExchanges(new MyBookReplaceActivity[1], new ShadowActivity.IntentForResult[1]);
		click(other.findViewById(R.id.tv_accept));
		// the exchange rule's points, recorded by the score service
		waitFor(() -> "交换成功  +20积分".equals(ShadowToast.getTextOfLatestToast()));
		// Confirming a later swap leaves state 4, where the first swap ended in 3.
		assertEquals(4, e.state);
	}

	@Test
	public void exchangeMessageShowsTheBadgeUntilMyExchangesOpens() throws Exception {
		// user 3 asks user 1: the server's system message about it waits for user 1 to connect
		login("13800000003", "reader03");
		// User 3 offers their book 1 to user 1 for user 1's book 5.
		ReplaceApplyActivity apply = compose("1", "1", "5");
		click(apply.findViewById(R.id.tv_replace));
		// Waiting for the save's 200 reply ensures the request exists before user 1 logs in.
		waitServed("/exchangebook/exchange/save 200");
		login();
		MainActivity main = mainOnTab(R.id.rb_mine);
		TextView badge = (TextView) main.findViewById(R.id.tv_replaceCount);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());

		click(main.findViewById(R.id.rl_myBookReplace));
		// The badge is hidden by the tap itself, before the list activity is even opened.
		assertEquals(View.GONE, badge.getVisibility());
		final MyBookReplaceActivity list = openNext(main);
		final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView_base);
		// The new request plus the requests already stored; row 0 is the new pending one, and row
		// 2 is a refused request that user 1 sent earlier.
		waitFor(() -> rows.getAdapter().getItemCount() > 2);
		assertEquals("TA向我发起了换书申请", text(row(rows, 0), R.id.tv_descript));
		assertEquals("待确认", text(row(rows, 0), R.id.tv_state));
		assertEquals("我向TA发起了换书申请", text(row(rows, 2), R.id.tv_descript));
		assertEquals("已拒绝", text(row(rows, 2), R.id.tv_state));
	}

	@Test
	public void myExchangesPagesOnScrolling() throws Exception {
		// Ten requests from user 1 to user 2, added to the two already stored, make twelve, more
		// than one page.
		for (int i = 0; i < 10; i++) {
			asked(1, 2, "2", "5");
		}
		login();
		MainActivity main = mainOnTab(R.id.rb_mine);
		click(main.findViewById(R.id.rl_myBookReplace));
		MyBookReplaceActivity list = openNext(main);
		final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView_base);
		// 11 is the first page of ten plus the one non-data row.
		waitFor(() -> rows.getAdapter().getItemCount() == 11);
		// the end of the first page comes into view
		row(rows, 10);
		// 13 is all twelve requests plus that row; row 10 is an incoming request and row 11 one
		// that user 1 sent.
		waitFor(() -> rows.getAdapter().getItemCount() == 13);
		assertEquals("TA向我发起了换书申请", text(row(rows, 10), R.id.tv_descript));
		assertEquals("我向TA发起了换书申请", text(row(rows, 11), R.id.tv_descript));
	}
}
