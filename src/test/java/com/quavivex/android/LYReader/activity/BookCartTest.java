/*
 * Exercises the paper-book shop against the backend: the cart tab of MyBookCartActivity, the
 * FillOrderActivity form that settling or buying opens, the orders tab with its actions for each
 * state, the order detail, the logistics page and the sale-book page. The private helpers reach
 * each screen as a user would and wait until its rows have loaded before returning, so assertions
 * read finished lists. After each action the tests compare the shown texts with the store's
 * records, and every payment attempt here ends in the failure toast with the order left unpaid.
 */
package com.quavivex.android.LYReader.activity;

import static com.quavivex.android.LYReader.activity.ExchangeRequestTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.quavivex.android.LYReader.BackendTestCase;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.fragment.AllOrderFragment;
import com.quavivex.android.LYReader.fragment.UnPayBookCartFragment;
import com.quavivex.android.LYReader.model.CartItem;
import com.quavivex.android.LYReader.model.ScoreMallAddress;
import com.quavivex.android.LYReader.util.JsonModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Store;

/** The paper-book shop: cart, order form, orders, order detail, logistics, the book page. */
public class BookCartTest extends BackendTestCase {

	/** My book lists (MyBookCartActivity), opened from the "mine" tab. */
	private static MyBookCartActivity openCart() throws Exception {
		// The mine tab's tv_myOrder entry opens the book-list screen, which openNext returns once
		// it is created.
		MainActivity main = mainOnTab(R.id.rb_mine);
		click(main.findViewById(R.id.tv_myOrder));
		return openNext(main);
	}

	/** The list of one of the book-list tabs, once its rows have loaded. */
	private static RecyclerView tab(MyBookCartActivity cart, Class<?> type, final int items) throws Exception {
		RecyclerView list = null;
		// Looks through every fragment the screen holds; if more than one matches the type, the
		// last one's list is used.
		for (Fragment f : cart.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				list = (RecyclerView) f.getView().findViewById(R.id.recyclerView_base);
			}
		}
		final RecyclerView rows = list;
		// The wait uses at least, not exactly, so a tab that already shows more rows than asked
		// still passes.
		waitFor(() -> rows.getAdapter().getItemCount() >= items);
		return rows;
	}

	/** FillOrderActivity once the freight and the default address have loaded (header and footer shown). */
	private static FillOrderActivity fillOrder(Activity caller) throws Exception {
		final FillOrderActivity order = openNext(caller);
		final RecyclerView form = (RecyclerView) order.findViewById(R.id.recyclerView_base);
		// Three items are the address header, the single ordered book and the footer; both callers
		// order exactly one book.
		waitFor(() -> form.getAdapter().getItemCount() == 3);
		return order;
	}

	/** The order form's bottom bar: the amount to pay, the freight and submit. */
	private static View bottom(FillOrderActivity order) {
		// The bar is located by position as the second child of rl_content, so reordering that
		// layout changes what this returns.
		return ((android.view.ViewGroup) order.findViewById(R.id.rl_content)).getChildAt(1);
	}

	@Test
	public void cartSelectsCountsRemovesAndSettles() throws Exception {
		login();
		final MyBookCartActivity cart = openCart();
		final RecyclerView rows = tab(cart, UnPayBookCartFragment.class, 2);
		// Row 0 is the sold-out book: the sale-state mark is shown and its checkbox is disabled,
		// so select-all cannot pick it.
		View soldOut = row(rows, 0);
		assertEquals("百年孤独", text(soldOut, R.id.tv_bookName));
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.iv_saleState).getVisibility());
		assertFalse(soldOut.findViewById(R.id.cb_select).isEnabled());

		// Select-all therefore picks only row 1, one copy at 20.0, which also enables settling.
		click(cart.findViewById(R.id.cb_selectAll));
		assertEquals("20.0", text(cart, R.id.tv_price));
		assertTrue(cart.findViewById(R.id.tv_settle).isEnabled());

		// Plus raises the count to 2 and the total to 2 × 20.0 = 40.0; the store's first cart
		// entry is the row shown second.
		click(row(rows, 1).findViewById(R.id.iv_add));
		waitFor(() -> "40.0".equals(text(cart, R.id.tv_price)));
		assertEquals("2", text(row(rows, 1), R.id.tv_count));
		assertEquals(2, backend.getStore().cart.get(0).num);
		click(row(rows, 1).findViewById(R.id.iv_sub));
		waitFor(() -> "20.0".equals(text(cart, R.id.tv_price)));
		// the count stays at 1 or more: minus at 1 sends nothing
		int served = backend.getServed().size();
		// The served count is unchanged after this tap, which shows that minus at count 1 sent no
		// request.
		click(row(rows, 1).findViewById(R.id.iv_sub));
		assertEquals(served, backend.getServed().size());

		// Deleting the sold-out row removes it from both the list and the store, leaving one entry
		// in each.
		click(row(rows, 0).findViewById(R.id.tv_delete));
		waitFor(() -> rows.getAdapter().getItemCount() == 1);
		assertEquals(1, backend.getStore().cart.size());

		// Settling hands the selected items to the next screen as the serializable "goodses"
		// extra, here the one selected book with count 1.
		click(cart.findViewById(R.id.tv_settle));
		@SuppressWarnings("unchecked")
		ArrayList<CartItem> goods = (ArrayList<CartItem>) shadowOf(cart).getNextStartedActivity().getSerializableExtra("goodses");
		assertEquals(1, goods.size());
		assertEquals("活着", goods.get(0).objectName);
		assertEquals(1, goods.get(0).num);
	}

	@Test
	public void orderFormTakesTheNewAddressSubmitsAndStaysUnpaid() throws Exception {
		// Clearing the default flag on the first stored address makes the form open without an
		// address.
		backend.getStore().addresses.get(0).defaultFlg = 0;
		login();
		MyBookCartActivity cart = openCart();
		RecyclerView rows = tab(cart, UnPayBookCartFragment.class, 2);
		click(row(rows, 1).findViewById(R.id.cb_select));
		click(cart.findViewById(R.id.tv_settle));
		final FillOrderActivity order = fillOrder(cart);
		RecyclerView form = (RecyclerView) order.findViewById(R.id.recyclerView_base);
		// no default address: the header asks for one, and submit waits for it
		View header = row(form, 0);
		assertEquals(View.VISIBLE, header.findViewById(R.id.tv_addAddress).getVisibility());
		// 26.0 is the book's 20.0 plus the 6.0 freight; 20.0 is below the 39.0 free-freight amount
		// that the book page shows.
		assertEquals("26.0", text(bottom(order), R.id.tv_price));
		assertEquals("运费：¥6.0", text(bottom(order), R.id.tv_freight));
		assertFalse(order.findViewById(R.id.tv_submit).isEnabled());

		// Tapping the header starts AddAddressEditActivity for a result; the form updates only
		// when that result is handed back below.
		click(header);
		ShadowActivity.IntentForResult add = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(AddAddressEditActivity.class.getName(), add.intent.getComponent().getClassName());
		// what AddAddressEditActivity answers once its save has stored the address
		ScoreMallAddress address = JsonModel.parseObject("{\"id\":\"1\",\"userName\":\"林小书\",\"phoneNum\":\"13800000001\","
				+ "\"address\":\"北京;东城区;东长安街1号\",\"zipCode\":100010}", ScoreMallAddress.class);
		// The form reads the "address" extra of the result; the address's province, city and
		// street, stored with ";" between them, are shown joined without separators.
		shadowOf(order).receiveResult(add.intent, Activity.RESULT_OK, new Intent().putExtra("address", address));
		header = row(form, 0);
		assertEquals("林小书", text(header, R.id.tv_name));
		assertEquals("北京东城区东长安街1号", text(header, R.id.tv_address));

		View footer = row(form, 2);
		((EditText) footer.findViewById(R.id.et_input)).setText("请周末送达");
		click(footer.findViewById(R.id.rb_alipay));
		click(order.findViewById(R.id.tv_submit));
		// The prepay request succeeds first, and only then does the payment step fail with the
		// toast.
		waitServed("/readcircle/order/prePay 200");
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// The store starts with three orders, so the submitted order is at index 3, with address 1
		// from the result, pay type 2 from rb_alipay, the 26.0 total and status 0.
		Store.Order saved = backend.getStore().orders.get(3);
		assertEquals(1, saved.addressId);
		assertEquals(2, saved.payType);
		assertEquals(26.0, saved.payMoney, 0);
		assertEquals("请周末送达", saved.message);
		assertEquals("活着", saved.details.get(0).objectName);
		assertEquals(0, saved.orderStatus);
		// the bought row left the cart; the sold-out one stays
		assertEquals(1, backend.getStore().cart.size());
		// After the failed payment, submit stays disabled.
		assertFalse(order.findViewById(R.id.tv_submit).isEnabled());
	}

	@Test
	public void ordersPageShowTheirStatesAndActions() throws Exception {
		// Ten new orders for user 1 with status 1 are listed first and fill the first page of ten,
		// which pushes the three seeded orders onto the next page.
		for (int i = 0; i < 10; i++) {
			Store.Order o = new Store.Order();
			o.id = Store.newId(backend.getStore().orders);
			o.userId = 1;
			o.orderStatus = 1;
			o.createTime = "2024-05-11 09:00:00";
			backend.getStore().orders.add(o);
		}
		login();
		final MyBookCartActivity cart = openCart();
		final RecyclerView rows = tab(cart, AllOrderFragment.class, 10);
		assertEquals("待发货", text(row(rows, 0), R.id.tv_payState));
		// Reaching row 9, the last row of the first page, makes the list load the next page, which
		// gives 10 + 3 = 13 rows.
		row(rows, 9);
		waitFor(() -> rows.getAdapter().getItemCount() == 13);
		// The seeded orders appear in reverse store order: row 10 is orders[2] (unpaid), row 11 is
		// orders[1] (shipped) and row 12 is orders[0] (received, id "1").
		View unpaid = row(rows, 10);
		assertEquals("待付款", text(unpaid, R.id.tv_payState));
		assertEquals("去付款", text(unpaid, R.id.tv_confirm));
		assertEquals("320240510", text(unpaid, R.id.tv_orderNum));
		assertEquals("活着", text(unpaid, R.id.tv_bookName));
		View shipped = row(rows, 11);
		assertEquals("进行中", text(shipped, R.id.tv_payState));
		assertEquals("确认收货", text(shipped, R.id.tv_confirm));
		assertEquals(View.VISIBLE, shipped.findViewById(R.id.tv_logistics).getVisibility());
		// the first book in the row's own views, the second in ll_goodses
		assertEquals("活着", text(shipped, R.id.tv_bookName));
		assertEquals(1, ((android.view.ViewGroup) shipped.findViewById(R.id.ll_goodses)).getChildCount());
		View received = row(rows, 12);
		assertEquals(View.GONE, received.findViewById(R.id.tv_payState).getVisibility());
		assertEquals(View.VISIBLE, received.findViewById(R.id.iv_delete).getVisibility());

		// an unpaid order has no detail; paying it ends unpaid
		click(unpaid.findViewById(R.id.ll_root));
		// Tapping an unpaid row starts nothing.
		assertNull(shadowOf(cart).getNextStartedActivity());
		click(unpaid.findViewById(R.id.tv_confirm));
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed payment, orders[2] keeps status 0.
		assertEquals(0, backend.getStore().orders.get(2).orderStatus);

		click(shipped.findViewById(R.id.tv_logistics));
		LogisticActivity logistic = openNext(cart);
		assertEquals("http://m.kuaidi.example/query?nu=SF1002",
				shadowOf((WebView) logistic.findViewById(R.id.wv)).getLastLoadedUrl());

		// Confirming receipt sets orders[1] to status 3, and its row is redrawn in the received
		// layout with the delete icon.
		click(shipped.findViewById(R.id.tv_confirm));
		waitFor(() -> row(rows, 11).findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE);
		assertEquals(3, backend.getStore().orders.get(1).orderStatus);

		// Deleting the received order removes order "1" from the store and shrinks the list from
		// 13 to 12.
		click(row(rows, 12).findViewById(R.id.iv_delete));
		waitFor(() -> rows.getAdapter().getItemCount() == 12);
		assertNull(backend.getStore().order(backend.getStore().user(1), "1"));
	}

	@Test
	public void orderDetailConfirmsReceiptAndShowsLogistics() throws Exception {
		login();
		MyBookCartActivity cart = openCart();
		RecyclerView rows = tab(cart, AllOrderFragment.class, 3);
		// Row 1 of the orders tab is the shipped order, so the detail offers confirmation.
		click(row(rows, 1).findViewById(R.id.ll_root));
		final OrderDetailActivity detail = openNext(cart);
		RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerView_base);
		View header = row(list, 0);
		assertEquals("220240506", text(header, R.id.tv_orderNum));
		assertEquals("林晓", text(header, R.id.tv_name));
		assertEquals("北京北京东城区东长安街1号", text(header, R.id.tv_address));
		assertEquals("活着", text(row(list, 1), R.id.tv_bookName));
		assertEquals("x2", text(row(list, 1), R.id.tv_count));
		// The detail rows are the header, the book, then the totals at position 3.
		assertEquals("¥63.0", text(row(list, 3), R.id.tv_totalPrice));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_confirm).getVisibility());
		assertEquals("卖家已发货", text(detail, R.id.tv_orderState));

		// Confirming changes the state text, reveals the logistics bar and sets the stored order
		// to status 3, as in the list.
		click(detail.findViewById(R.id.tv_confirm));
		waitFor(() -> "订单已签收".equals(text(detail, R.id.tv_orderState)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_logistics).getVisibility());
		assertEquals(3, backend.getStore().orders.get(1).orderStatus);

		click(detail.findViewById(R.id.tv_logistics));
		// Here the logistics page is given the same query address as on the orders tab, passed as
		// the "url" extra.
		assertEquals("http://m.kuaidi.example/query?nu=SF1002", nextStarted(detail).getStringExtra("url"));
	}

	@Test
	public void bookPageAddsToTheCartAndBuysAtOnce() throws Exception {
		login();
		MyBookCartActivity cart = openCart();
		RecyclerView rows = tab(cart, UnPayBookCartFragment.class, 2);
		// The cover opens the sale-book page, which fills its name after loading.
		click(row(rows, 1).findViewById(R.id.iv_bookCover));
		final SaleBookDetailActivity book = openNext(cart);
		waitFor(() -> "活着".equals(text(book, R.id.tv_bookName)));
		assertEquals("¥26.0", text(book, R.id.tv_totalPrice));
		assertEquals("满39.0元包邮", text(book, R.id.tv_freePrice));
		assertEquals(2, ((android.view.ViewGroup) book.findViewById(R.id.gl_recommend)).getChildCount());

		// Adding a book that is already in the cart raises that entry's count from 1 to 2 and adds
		// no new row.
		click(book.findViewById(R.id.tv_addCart));
		waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, backend.getStore().cart.get(0).num);

		// Buying skips the cart and opens the order form with this book as row 1 and the same 26.0
		// total as settling from the cart.
		click(book.findViewById(R.id.tv_buy));
		FillOrderActivity order = fillOrder(book);
		RecyclerView form = (RecyclerView) order.findViewById(R.id.recyclerView_base);
		assertEquals("活着", text(row(form, 1), R.id.tv_bookName));
		assertEquals("26.0", text(bottom(order), R.id.tv_price));

		click(book.findViewById(R.id.iv_menu));
		assertEquals(MyBookCartActivity.class.getName(), nextStarted(book).getComponent().getClassName());
	}

	@Test
	public void myOrdersShowsItsFixedRows() throws Exception {
		login();
		// MyOrderActivity.open needs a calling activity; a bare Activity built by Robolectric
		// serves as the host.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MyOrderActivity.open(host);
		MyOrderActivity orders = openNext(host);
		assertEquals("我的订单", text(orders, R.id.tv_title));
		RecyclerView list = (RecyclerView) orders.findViewById(R.id.recyclerView_base);
		// The adapter holds four rows, and row 3 can be reached.
		assertEquals(4, list.getAdapter().getItemCount());
		assertTrue(row(list, 3) != null);
	}
}
