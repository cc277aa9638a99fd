/*
 * Tests the e-book detail screens, the chapter catalogue and the buy-book screen under Robolectric
 * against the test backend. Most tests first set the user's balance in the store, then log in and
 * open a screen. They buy, comment, download or read, and then check both the views and the store.
 * Worked prices recur throughout: a balance of 15 less a 10-coin book leaves 5, and a balance of 5
 * less a 2-coin chapter leaves 3. openBook opens the detail the way a list row does, and waitToast
 * waits for a given toast.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.reader.Book;
import com.quavivex.android.LYReader.activity.reader.ReaderActivity;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.model.BookInfo;
import com.quavivex.android.LYReader.widget.BuyLedouDialog;
import com.quavivex.android.LYReader.widget.CatalogDialog;
import com.quavivex.android.LYReader.widget.ExpandableTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import backend.Store;

/** The e-book detail: its info, comments, buying the book or its chapters, downloading it, the catalogue. */
public class EBookInfoTest extends EBookTestCase {

	/** The detail page of a book as a list row opens it. */
	static EBookInfoActivity2 openBook(String bookId) throws Exception {
		// lanuch starts the detail from a plain Activity, and openNext returns the activity it
		// started, so the detail is built from its real launch intent.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		EBookInfoActivity2.lanuch(list, bookId);
		return openNext(list);
	}

	/**
	 * Same toast wait as the comment tests; equals on text tolerates no toast yet.
	 */
	static void waitToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void detailShowsTheBookItsTagsCommentsAndRelatedBooks() throws Exception {
		login();
		EBookInfoActivity2 info = openBook("1003");
		// info, tags, comments and related books come in separate replies
		for (String shown : new String[] { "山居笔记", "古典", "写山写得真好", "文字干净，适合睡前读", "人间词话" }) {
			// Each text is awaited in turn, so a failure names the one that never appeared.
			waitText(info, shown);
		}
		assertTrue(texts(info).containsAll(Arrays.asList("山居笔记", "林远", "已完结", "10乐豆/本", "山中四季的随笔。", "古典",
				"文字干净，适合睡前读", "浮生六记", "免费试读")));
		// The "查看更多评论" link must stay hidden for this book's comments.
		assertFalse(texts(info).contains("查看更多评论"));

		tapRow(info, "浮生六记");
		// A related-book row opens that book's detail, with its id under EBOOK_ID.
		assertEquals("1001", nextStarted(info).getStringExtra(EBookInfoActivity2.EBOOK_ID));
		info.findViewById(R.id.tv_catalog).performClick();
		// The catalogue gets the whole BookInfo under "data", not just the id.
		assertEquals(1003, ((BookInfo) nextStarted(info).getSerializableExtra("data")).getBookId());
	}

	@Test
	public void buyingTheWholeBookTakesItsPriceFromTheBalance() throws Exception {
		// 15 covers the 10-coin price, so the buy dialog opens instead of recharge; 15 − 10 leaves
		// 5.
		backend.getStore().user(1).balance = 15;
		login();
		EBookInfoActivity2 info = openBook("1003");
		waitText(info, "免费试读");
		info.findViewById(R.id.ll_buyOrDownload).performClick();
		Dialog buy = ShadowDialog.getLatestDialog();
		assertEquals("10乐豆", ((TextView) buy.findViewById(R.id.tv_bookPrice)).getText().toString());
		buy.findViewById(R.id.tv_confirm).performClick();
		waitToast("购买成功");
		// Once the book is owned, tv_readTry changes from "免费试读" to "立即阅读".
		assertEquals("立即阅读", ((TextView) info.findViewById(R.id.tv_readTry)).getText().toString());
		Store store = backend.getStore();
		assertEquals(5, store.user(1).balance);
		assertTrue(store.ordered(1, 1003));
	}

	@Test
	public void buyingChaptersTakesTheChosenOnes() throws Exception {
		// Book 1002 is sold by chapter at 2 coins, so buying one chapter takes 5 down to 3.
		backend.getStore().user(1).balance = 5;
		login();
		EBookInfoActivity2 info = openBook("1002");
		waitText(info, "2乐豆/章");
		info.findViewById(R.id.ll_buyOrDownload).performClick();
		// The chapter dialog appears only after a reply, so the test waits until the latest dialog
		// is a CatalogDialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CatalogDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView chapters = (ListView) dialog.findViewById(R.id.lv_catalog);
		// The dialog must list two entries, each a title, two spaces and a price.
		assertEquals(2, chapters.getCount());
		assertEquals("造境与写境  2乐豆", chapters.getAdapter().getItem(0));
		shadowOf(chapters).performItemClick(0);
		dialog.findViewById(R.id.tv_confirm).performClick();
		waitToast("购买成功");
		Store.EbookChapterOrder bought = backend.getStore().ebookChapterOrders.get(0);
		// The chapter order records user 1, book 1002 and chapter order 2 for the first entry.
		assertEquals(Arrays.asList(1, 1002, 2), Arrays.asList(bought.userId, bought.bookId, bought.order));
		assertEquals(3, backend.getStore().user(1).balance);
	}

	@Test
	public void aBalanceBelowThePriceOpensRechargeAndAnUnknownBookShowsNothing() throws Exception {
		// No balance is set here, and the test expects the tap to start MyBalanceActivity instead
		// of showing a buy dialog.
		login();
		EBookInfoActivity2 info = openBook("1003");
		waitText(info, "免费试读");
		info.findViewById(R.id.ll_buyOrDownload).performClick();
		assertEquals(MyBalanceActivity.class.getName(), nextStarted(info).getComponent().getClassName());
		// The store must hold just one e-book order, so the refused buy wrote none.
		assertEquals(1, backend.getStore().ebookOrders.size());

		EBookInfoActivity2 none = openBook("9999");
		// Once book 9999 has been answered with 404, the main looper is idled so the screen
		// handles the failure before its views are read.
		waitServed("/book/9999 404");
		shadowOf(Looper.getMainLooper()).idle();
		// On failure the detail body rl_root is hidden and lv_root is shown.
		assertEquals(View.GONE, none.findViewById(R.id.rl_root).getVisibility());
		assertEquals(View.VISIBLE, none.findViewById(R.id.lv_root).getVisibility());
	}

	@Test
	public void commentingAndPraisingFromTheDetail() throws Exception {
		login();
		EBookInfoActivity2 info = openBook("1003");
		waitText(info, "写山写得真好");
		info.findViewById(R.id.tv_comment).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.rb_score)).setRating(4);
		((EditText) dialog.findViewById(R.id.et_comment)).setText("四季都写到了");
		dialog.findViewById(R.id.tv_confirm).performClick();
		waitToast("评论成功");
		waitText(info, "四季都写到了");
		Store.EbookComment added = backend.getStore().ebookComment(3);
		// The new comment is comment 3 of book 1003, by user 1, with 4 stars and the typed text.
		assertEquals(Arrays.asList(1003, 1, 4, "四季都写到了"), Arrays.asList(added.bookId, added.userId, added.starsNum, added.content));

		// Comment 1 has one praise; praising it makes two.
		View row = (View) find(info.getWindow().getDecorView(), "文字干净，适合睡前读").getParent();
		TextView zan = (TextView) row.findViewById(R.id.tv_zanCount);
		assertEquals("1", zan.getText().toString());
		zan.performClick();
		waitFor(() -> "2".equals(zan.getText().toString()));
		assertTrue(zan.isSelected());
		// In the store, comment 1's supporters become [3, 1]: the existing 3, then user 1.
		assertEquals(Arrays.asList(3, 1), backend.getStore().ebookComment(1).supports);
	}

	@Test
	public void aLongIntroductionOpensToItsWholeHeight() throws Exception {
		// Sixty lines, each ending in a newline, make an introduction far longer than a collapsed
		// view.
		StringBuilder introduction = new StringBuilder();
		for (int line = 1; line <= 60; line++) {
			introduction.append("第").append(line).append("行。\n");
		}
		backend.getStore().ebook(1003).introduce = introduction.toString();
		login();
		EBookInfoActivity2 info = openBook("1003");
		ExpandableTextView text = (ExpandableTextView) info.findViewById(R.id.etv_descriptinfo);
		// The trailing newline adds an empty last line, so sixty text lines lay out as 61, which
		// is more than 60.
		waitFor(() -> text.getTextView().getLineCount() > 60);
		((ViewGroup) text).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The view must be at least as tall as the whole text layout; the message prints the
		// height it got.
		assertTrue(text.getHeight() + " px", text.getHeight() >= text.getTextView().getLayout().getHeight());
	}

	@Test
	public void readingAFreeBookDownloadsItsFile() throws Exception {
		login();
		EBookInfoActivity2 info = openBook("1001");
		// Book 1001 is free, so the button reads "立即阅读" with no purchase.
		waitText(info, "立即阅读");
		info.findViewById(R.id.tv_readTry).performClick();
		DownloadManager dm = (DownloadManager) info.getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one download is queued; its id is the one AppPreferences saved for "1001".
		assertEquals(1, shadowOf(dm).getRequestCount());
		DownloadManager.Request request = shadowOf(dm).getRequest(AppPreferences.getInstance().getDownloadValue("1001"));
		assertEquals("http://www.reader.example/files/1001.epub", shadowOf(request).getUri().toString());
		// The free copy is saved under a name ending in "1001free.epub".
		assertTrue(shadowOf(request).getDestination().getPath().endsWith("/1001free.epub"));
	}

	@Test
	public void catalogueLocksChargedChaptersBuysOneAndOpensTheReaderAtAChapter() throws Exception {
		// Balance 5 against a 2-coin chapter leaves 3.
		backend.getStore().user(1).balance = 5;
		login();
		EBookInfoActivity2 info = openBook("1002");
		waitText(info, "2乐豆/章");
		info.findViewById(R.id.tv_catalog).performClick();
		BookCatalogActivity catalog = openNext(info);
		waitText(catalog, "有我之境");
		// The free chapter 境界 shows no lock, while the charged 造境与写境 shows one.
		assertEquals(View.GONE, lockOf(catalog, "境界"));
		assertEquals(View.VISIBLE, lockOf(catalog, "造境与写境"));

		tapRow(catalog, "造境与写境");
		Dialog buy = ShadowDialog.getLatestDialog();
		assertEquals("2乐豆", ((TextView) buy.findViewById(R.id.tv_bookPrice)).getText().toString());
		buy.findViewById(R.id.tv_confirm).performClick();
		waitToast("购买成功");
		assertEquals(2, backend.getStore().ebookChapterOrders.get(0).order);
		assertEquals(3, backend.getStore().user(1).balance);

		tapRow(catalog, "境界");
		Intent read = nextStarted(catalog);
		assertEquals(ReaderActivity.class.getName(), read.getComponent().getClassName());
		// A free chapter opens ReaderActivity at chapter id 0, and the catalogue finishes.
		assertEquals(0, read.getIntExtra("extra_chapter_id", -1));
		assertTrue(catalog.isFinishing());
	}

	/**
	 * Finds the chapter title, goes up to its row, and returns the visibility of that row's
	 * iv_lock.
	 */
	private static int lockOf(Activity a, String chapter) {
		View row = (View) find(a.getWindow().getDecorView(), chapter).getParent();
		return row.findViewById(R.id.iv_lock).getVisibility();
	}

	@Test
	public void olderDetailShowsTheBookBuysItAndDownloadsIt() throws Exception {
		backend.getStore().user(1).balance = 15;
		login();
		// The older detail screen takes the id as "EBookId" plus an open type.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EBookInfoActivity.class)
				.putExtra("EBookId", "1003").putExtra("type", EBookInfoActivity.OPEN_WITH_DEFAULT);
		EBookInfoActivity info = Robolectric.buildActivity(EBookInfoActivity.class, intent).setup().get();
		waitText(info, "写山写得真好");
		assertTrue(texts(info).containsAll(Arrays.asList("山居笔记", "林远", "10乐豆", "文字干净，适合睡前读")));

		// One tap buys and downloads: the wait ends at one download request, and 15 − 10 leaves 5.
		info.findViewById(R.id.exchange_book_btn).performClick();
		DownloadManager dm = (DownloadManager) info.getSystemService(Context.DOWNLOAD_SERVICE);
		waitFor(() -> shadowOf(dm).getRequestCount() == 1);
		assertEquals(5, backend.getStore().user(1).balance);
		assertTrue(backend.getStore().ordered(1, 1003));
		DownloadManager.Request request = shadowOf(dm).getRequest(AppPreferences.getInstance().getDownloadValue("1003"));
		assertEquals("http://www.reader.example/files/1003.epub", shadowOf(request).getUri().toString());
	}

	@Test
	public void buyBookScreenBuysWithTheBalanceAndOpensTheReaderOrAsksForMoreCoins() throws Exception {
		// Balance 12 less the 10-coin price leaves 2, too little for the second 10-coin book.
		backend.getStore().user(1).balance = 12;
		login();
		BookInfo book = new BookInfo();
		book.setBookId(1003);
		book.setBookName("山居笔记");
		book.setFeeType("0");
		book.setPriceCoin(10);
		Activity catalog = Robolectric.buildActivity(Activity.class).setup().get();
		BuyBookActivity.open(catalog, Book.getBookStruct(book, "1", "1"), 0, true);
		BuyBookActivity buy = openNext(catalog);
		TextView button = (TextView) buy.findViewById(R.id.btn_buy);
		assertEquals("10乐豆", button.getText().toString());
		button.performClick();
		Intent read = nextStarted(buy);
		assertEquals(ReaderActivity.class.getName(), read.getComponent().getClassName());
		// The reader receives the Book as "extra_book", now marked ordered.
		assertTrue(((Book) read.getSerializableExtra("extra_book")).isOrder());
		assertEquals(2, backend.getStore().user(1).balance);
		assertTrue(backend.getStore().ordered(1, 1003));

		// 2 乐豆 left: the next book asks for more coins instead.
		book.setBookId(1002);
		BuyBookActivity.open(catalog, Book.getBookStruct(book, "1", "1"), 0, true);
		BuyBookActivity again = openNext(catalog);
		again.findViewById(R.id.btn_buy).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuyLedouDialog);
		// Short of coins, the screen stays open with its buy button, shows a BuyLedouDialog and
		// writes no order.
		assertTrue(again.findViewById(R.id.btn_buy).isShown());
		assertFalse(backend.getStore().ordered(1, 1002));
	}
}
