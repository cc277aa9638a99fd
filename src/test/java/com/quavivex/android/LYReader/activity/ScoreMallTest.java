/*
 * Drives the score pages against the test backend: the score details list reached from the account
 * page, the score mall where a good is exchanged, the exchange history, and two pages built on
 * their own. Each test opens its screen through the inherited navigation helpers and waits for the
 * backend's rows to appear in the shared recycler view. It then clicks views and checks both what
 * the screen shows and what the backend store recorded.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.quavivex.android.LYReader.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

/** Score: the score details and the score mall, exchanging goods and the exchange history. */
public class ScoreMallTest extends AccountTestCase {

	/**
	 * Every list page here uses this same recycler view id, so rows are looked up through it on
	 * each activity.
	 */
	private static final int LIST = R.id.recyclerView_base;

	/**
	 * Returns the most recent popup the application has shown, or null before any has shown; the
	 * exchange sheet opens as one.
	 */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void scoreDetailsListTheRecordsWithTodaysLogin() throws Exception {
		MyScoreActivity score = open(open(mine("13800000001", "reader01"), R.id.rl_myAccount), R.id.ll_score);
		// The rows arrive from the backend after the activity opens, so the test waits for a row
		// it knows before reading children.
		waitFor(() -> row(score, LIST, "每日登录") != null);
		View head = list(score, LIST).getChildAt(0);
		assertEquals("125", text(head, R.id.tv_myScore));
		View login = list(score, LIST).getChildAt(1);
		assertEquals("每日登录", text(login, R.id.tv_title));
		assertEquals("5积分", text(login, R.id.tv_score));
		// Only the first ten characters of the time, the date part, are compared against the
		// store's today.
		assertEquals(Store.today(), text(login, R.id.tv_time).substring(0, 10));
		assertEquals("10积分", text(row(score, LIST, "发布图书"), R.id.tv_score));

		head.findViewById(R.id.tv_scoreRule).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		head.findViewById(R.id.tv_scoreMall).performClick();
		assertEquals(IntergralShoppingActivity.class.getName(), nextStarted(score).getComponent().getClassName());
	}

	@Test
	public void goodsAreExchangedForScoreToTheDefaultAddress() throws Exception {
		IntergralShoppingActivity mall = open(mine("13800000001", "reader01"), R.id.tv_mall);
		waitFor(() -> row(mall, LIST, "乐阅书签") != null);
		assertEquals("125分", text(mall, R.id.tv_my_score));
		assertNotNull(row(mall, LIST, "热门兑换"));
		assertNotNull(row(mall, LIST, "好书兑换"));
		// 300 is more than the user has
		assertEquals(View.GONE, row(mall, LIST, "帆布书袋").findViewById(R.id.btn_exchange_book).getVisibility());

		// Exchanging the bookmark, which costs 100 points, with 125 points leaves 125 − 100 = 25;
		// the confirmation sheet shows that before confirming.
		row(mall, LIST, "乐阅书签").findViewById(R.id.btn_exchange_book).performClick();
		// The popup is null until one has shown, so the null check must come first.
		waitFor(() -> popup() != null && popup().isShowing());
		View sheet = popup().getContentView();
		assertEquals("林晓 13800000001", text(sheet, R.id.tv_contact));
		assertEquals("北京北京东城区东长安街1号", text(sheet, R.id.tv_address));
		assertEquals("剩余积分：25", text(sheet, R.id.tv_integralLeft));
		sheet.findViewById(R.id.tv_confirm).performClick();
		waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("25分", text(mall, R.id.tv_my_score));
		assertEquals(25, backend.getStore().user(1).score);
		List<Store.MallOrder> orders = backend.getStore().mallOrders;
		Store.MallOrder order = orders.get(orders.size() - 1);
		// The newest order's object, address and score are joined into one string: object 1,
		// default address 1 and the 100 points spent.
		assertEquals("1 1 100", order.objectId + " " + order.addressId + " " + order.score);

		mall.findViewById(R.id.tv_moreScore).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void exchangeHistoryListsOrdersAndAShippedOneLinksToTheCourier() throws Exception {
		ExchangeHistoryActivity history = open(open(mine("13800000001", "reader01"), R.id.tv_mall), R.id.tv_history);
		// Two orders are expected, and the newest is the first child.
		waitFor(() -> list(history, LIST).getChildCount() == 2);
		View latest = list(history, LIST).getChildAt(0);
		assertEquals("乐阅书签", text(latest, R.id.tv_bookName));
		assertEquals(View.VISIBLE, latest.findViewById(R.id.tv_success).getVisibility());
		View shipped = row(history, LIST, "活着");
		assertEquals("60积分", text(shipped, R.id.tv_integral));
		assertEquals(View.GONE, shipped.findViewById(R.id.tv_success).getVisibility());
		shipped.findViewById(R.id.tv_logistics).performClick();
		Intent courier = nextStarted(history);
		assertEquals(LogisticActivity.class.getName(), courier.getComponent().getClassName());
		assertEquals("http://www.kuaidi.example/query?nu=SF1000001", courier.getStringExtra("url"));
	}

	@Test
	public void scoreRulePageAndTheOldMallPageOpen() {
		ScoreRuleActivity rules = Robolectric.buildActivity(ScoreRuleActivity.class).setup().get();
		assertEquals("积分规则", text(rules, R.id.tv_title));
		assertNotNull(Robolectric.buildActivity(IntegralMallActivity.class).setup().get().findViewById(LIST));
	}
}
