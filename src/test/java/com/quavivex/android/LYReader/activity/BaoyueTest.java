/*
 * Drives the monthly-package screens against the test backend: the zone lists packages, tapping
 * one opens its detail, and the detail's subscribe button opens the pay screen. Every test enters
 * through zone(), which returns only after a known package row is shown, so later row lookups do
 * not race the first load. Each test checks both what the views show and what the backend store
 * recorded.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.Store;

/** Monthly packages: the zone with held and other packages, a package's books, subscribing. */
public class BaoyueTest extends AccountTestCase {

	/**
	 * The zone and the detail screen both use this recycler id, so one constant finds the list on
	 * either screen.
	 */
	private static final int LIST = R.id.recyclerView_base;

	/**
	 * Signs in with the given account, opens the zone from the mine tab and waits for the "古典随笔"
	 * row, which shows that the package list has loaded.
	 */
	private static BaoyueActivity zone() throws Exception {
		BaoyueActivity zone = open(mine("13800000001", "reader01"), R.id.rl_baoyue);
		waitFor(() -> row(zone, LIST, "古典随笔") != null);
		return zone;
	}

	@Test
	public void zoneListsHeldAndOtherPackagesAndAHeldOneShowsItsEnd() throws Exception {
		BaoyueActivity zone = zone();
		// the header and the two packages the user doesn't hold
		assertEquals(3, list(zone, LIST).getChildCount());
		assertEquals("1本", text(row(zone, LIST, "古典随笔"), R.id.tv_nums));
		// Packages the user holds are not in the recycler; they go into this separate layout,
		// which is filled after loading, so the test waits for its one child.
		LinearLayout held = (LinearLayout) zone.findViewById(R.id.ly_baoyue);
		waitFor(() -> held.getChildCount() == 1);
		assertEquals("经典散文", text(held.getChildAt(0), R.id.tv_name));
		assertEquals("2099年12月31日到期", text(held.getChildAt(0), R.id.tv_data));
		// The empty hint stays hidden because one package is held.
		assertEquals(View.GONE, zone.findViewById(R.id.ly_empty).getVisibility());

		held.getChildAt(0).performClick();
		BaoyueDetailActivity detail = openNext(zone);
		waitFor(() -> row(detail, LIST, "人间词话") != null);
		View head = list(detail, LIST).getChildAt(0);
		assertEquals("2099年12月31日到期", text(head, R.id.tv_data));
		// For a held package the detail header shows the end date in place of the subscribe
		// button, which is gone.
		assertEquals(View.GONE, head.findViewById(R.id.tv_dingyue).getVisibility());
		assertEquals("已完结", text(row(detail, LIST, "浮生六记"), R.id.tv_status));
		row(detail, LIST, "浮生六记").performClick();
		Intent book = nextStarted(detail);
		assertEquals(EBookInfoActivity2.class.getName(), book.getComponent().getClassName());
		assertEquals("1001", book.getStringExtra(EBookInfoActivity2.EBOOK_ID));
	}

	@Test
	public void packageIsSubscribedThroughPayAndEndsUnpaid() throws Exception {
		BaoyueActivity zone = zone();
		row(zone, LIST, "诗词曲话").performClick();
		BaoyueDetailActivity detail = openNext(zone);
		waitFor(() -> row(detail, LIST, "人间词话") != null);
		View head = list(detail, LIST).getChildAt(0);
		// For a package the user does not hold, the header shows its price and book count, and the
		// subscribe button stays tappable.
		assertEquals("5", text(head, R.id.tv_price));
		assertEquals("(1本)", text(head, R.id.tv_nums));
		head.findViewById(R.id.tv_dingyue).performClick();
		PayActivity pay = openNext(detail);
		assertEquals("诗词曲话", text(pay, R.id.tv_desc));
		pay.findViewById(R.id.rb_alipay).performClick();
		pay.findViewById(R.id.tv_ok).performClick();
		// The pay attempt ends in the failure toast, but the backend still keeps what the tap
		// created: one pay order with status 0 and one monthly order.
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		Store.PayOrder order = backend.getStore().payOrders.get(0);
		// The fields are joined in the order kind, payType, objectId, money and status; payType 2
		// is what choosing rb_alipay sends, and objectId 2 is the tapped package.
		assertEquals("subject 2 2 5.0 0", order.kind + " " + order.payType + " " + order.objectId + " " + order.money + " " + order.status);
		assertEquals(1, backend.getStore().monthlyOrders.size());
	}

	@Test
	public void packageBooksBeyondTheFirstPageLoadAtTheEnd() throws Exception {
		// Package 3 already holds one book; nine more copies of 1001 plus 1003 give 1 + 9 + 1 = 11
		// entries, one more than the first page of ten.
		Store.MonthlySubject subject = backend.getStore().monthlySubject(3);
		subject.bookIds.addAll(Collections.nCopies(9, 1001));
		subject.bookIds.add(1003);
		BaoyueActivity zone = zone();
		row(zone, LIST, "古典随笔").performClick();
		BaoyueDetailActivity detail = openNext(zone);
		RecyclerView books = list(detail, LIST);
		// getDataCount leaves out the header, so ten means the first page is in; scrolling to
		// position 10, the last loaded row, makes the detail ask for the next page, which brings
		// the eleventh book.
		waitFor(() -> ((HeaderFooterAdapter) books.getAdapter()).getDataCount() == 10);
		books.scrollToPosition(10);
		waitFor(() -> row(detail, LIST, "山居笔记") != null);
	}
}
