/*
 * Covers the content screens reached from ordered books, buying a book, and the two shelves. View
 * models with no bound layout run on a host activity, and the screens they launch are built from
 * the recorded intents. Detail screens expose their fields through binding tags, read with tagged
 * and pressed with click. read follows the read button to the reader class named in the intent,
 * and page reaches that reader's BookReaderView. The backend Store is both read and written, so
 * what the screens show can be checked against its orders. The shelf test writes bookmarks through
 * the content resolver and drives edit mode through the handler the shelf hands to its title view.
 */
package com.quavivex.android.sfreader.ui.specific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivex.android.reader.data.ContentInfo;
import com.quavivex.android.sfreader.OtherVersionTestCase;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.dao.BookmarkColumns;
import com.quavivex.android.sfreader.entity.Book;
import com.quavivex.android.sfreader.entity.DownloadInfo;
import com.quavivex.android.sfreader.model.bookShelf.BookShelfModelLeyue;
import com.quavivex.android.sfreader.model.bookShelf.BookShelfViewModel;
import com.quavivex.android.sfreader.model.bookShelf.BookShelfViewModel$ActionbarHandler;
import com.quavivex.android.sfreader.model.bookShelf.BookShelfViewModel$TitleViewHandler;
import com.quavivex.android.sfreader.model.user.MyOrderViewModel;
import com.quavivex.android.sfreader.net.api.NetApiManager;
import com.quavivex.android.sfreader.ui.ViewInvoker;
import com.quavivex.android.sfreader.ui.pay.UseSSOHelpActivity;
import com.quavivex.android.sfreader.ui.reader.BaseReaderActivity;
import com.quavivex.android.sfreader.ui.reader.BookReaderActivity;
import com.quavivex.android.sfreader.ui.reader.OtherReaderTest;
import com.quavivex.android.sfreader.util.LoginState;
import com.quavivex.android.sfreader.widgets.text.BookReaderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Store;

/** A book's detail and catalogue from my ordered books, buying it, and the two shelves. */
public class OtherContentTest extends OtherVersionTestCase {

	/**
	 * Text of the TextView that carries the tag; throws if no view has the tag or the view is not
	 * a TextView.
	 */
	private static String tagged(Activity activity, String tag) {
		return ((TextView) activity.getWindow().getDecorView().findViewWithTag(tag)).getText().toString();
	}

	private static void click(Activity activity, String tag) {
		activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
	}

	/** A screen of the other version to host the view models that nothing binds. */
	private static Activity host() {
		return Robolectric.buildActivity(UseSSOHelpActivity.class).setup().get();
	}

	@Test
	public void myOrderedBookOpensItsDetailCatalogueAndReader() throws Exception {
		loginOther();
		Activity host = host();
		// MyOrderViewModel is started by hand and polled until its single ordered item appears.
		MyOrderViewModel orders = new MyOrderViewModel(host, HOST);
		orders.onStart();
		waitFor(() -> orders.bItems.size() == 1);
		assertEquals("浮生六记", orders.bItems.get(0).bBookName.get());
		assertEquals("作者：沈复", orders.bItems.get(0).bAuthorName.get());
		assertEquals(View.GONE, (int) orders.bNoDateVisibility.get());

		// The item command is called with null views and position 0, which opens the detail of the
		// first order.
		orders.bOnItemClickCommand.onItemClick(null, null, 0, 0);
		ContentInfoActivity detail = openNext(host);
		waitFor(() -> "浮生六记".equals(tagged(detail, "bBookName")));
		assertEquals("作者：沈复", tagged(detail, "bAuthorName"));
		assertEquals("已有1人阅读", tagged(detail, "bReaderNum,bNumSpan"));
		assertEquals("价格：0.00元", tagged(detail, "bBuy"));
		assertEquals("共2章", tagged(detail, "bCatalogNum,bAllCatalogClick"));
		assertEquals("8.6分", tagged(detail, "bBookMark"));
		// signed in, the detail offers reading and buying; a book without a cover asks for one
		assertEquals("免费试读", tagged(detail, "bReadBtn,bReadClick"));
		// waitServed checks that the backend logged the cover request with status 200.
		waitServed("GET www.reader.example/api/content/1001/cover 200");

		click(detail, "bCatalogNum,bAllCatalogClick");
		// The catalogue link starts the catalogue screen, whose list is found by its binding tag
		// and filled with two chapters.
		CatalogListActivity catalogue = openNext(detail);
		ListView chapters = (ListView) catalogue.getWindow().getDecorView().findViewWithTag("bItems:catalog_list_item");
		waitFor(() -> chapters.getAdapter().getCount() == 2);
		assertEquals("闲情记趣", ((TextView) chapters.getAdapter().getView(1, null, chapters)).getText().toString());

		click(detail, "bReadBtn,bReadClick");
		Intent read = nextStarted(detail);
		assertEquals(BookReaderActivity.class.getName(), read.getComponent().getClassName());
		// The read intent carries a Book with contentId "1001" and sourceType 3, which
		// getReaderIntent maps to the flowing reader.
		Book book = (Book) read.getSerializableExtra(BaseReaderActivity.EXTRA_NAME_BOOK);
		assertEquals("1001", book.contentId);
		assertEquals(3, book.sourceType);

		// an unknown book's catalogue shows no data
		ContentInfo unknown = new ContentInfo();
		// An unknown id gets a 404 from the chapters endpoint, and the empty-data view then shows.
		unknown.setBookId("9999");
		CatalogListActivity none = Robolectric.buildActivity(CatalogListActivity.class,
				new Intent(host, CatalogListActivity.class).putExtra("goto_book_catalog_list_tag", unknown)).setup().get();
		waitServed("GET www.reader.example/api/content/9999/chapters 404");
		waitFor(() -> none.getWindow().getDecorView().findViewWithTag("bNoDateVisibility").getVisibility() == View.VISIBLE);
	}

	@Test
	public void buyingEndsUnpaidAGuestIsAskedToSignInAndAHeldBookReads() throws Exception {
		loginOther();
		Activity host = host();
		// getContentInfo is called directly to build the detail's input for book 1002.
		ContentInfo charged = NetApiManager.getInstance(host).getContentInfo("1002");
		ContentInfoActivity.openActitiy(host, charged);
		ContentInfoActivity detail = openNext(host);
		waitFor(() -> "价格：2.00元".equals(tagged(detail, "bBuy")));
		click(detail, "bBuyBtnVisibility,bBuyClick");
		// Buying posts an order; the payment never completes, and a toast reports it.
		waitServed("POST www.reader.example/api/order/add 200");
		assertEquals("支付未完成，未能购买", toast());
		// the order waits for a payment that never comes; the book is not held
		Store store = backend.getStore();
		// There is exactly one pending order, for book 1002 at 2.0, and user 1 does not hold the
		// book.
		assertEquals(1, store.leyueOrders.size());
		assertEquals(1002, store.leyueOrders.get(0).bookId);
		assertEquals(2.0, store.leyueOrders.get(0).payAmount, 0);
		assertFalse(store.ordered(1, 1002));
		assertEquals("免费试读", tagged(detail, "bReadBtn,bReadClick"));
		// its trial shows the free first chapter; the next must be bought first (the stand-in serves no
		// price, so the reader says so) and its text stays away
		ActivityController<?> trial = read(detail);
		// The trial opens on the first chapter's text, and after a right tap the page still starts
		// with that same text.
		assertTrue(page(trial).getTextBuffer().toString().startsWith("词以境界"));
		ShadowToast.reset();
		OtherReaderTest.tapRight(trial.get());
		assertEquals("暂时无法获取价格", toast());
		assertTrue(page(trial).getTextBuffer().toString().startsWith("词以境界"));
		trial.pause().stop().destroy();

		// signed out, buying asks to sign in, and a book the saved user holds (山居笔记, of the program's
		// book type "0") shows as read
		LoginState.setLoginState(host, false);
		click(detail, "bBuyBtnVisibility,bBuyClick");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		// An ebook order for user 1 and book 1003 is added to the store directly, so that book's
		// detail shows the read label and hides the buy button.
		Store.EBookOrder order = new Store.EBookOrder();
		order.userId = 1;
		order.bookId = 1003;
		store.ebookOrders.add(order);
		ContentInfoActivity.openActitiy(host, NetApiManager.getInstance(host).getContentInfo("1003"));
		ContentInfoActivity held = openNext(host);
		waitFor(() -> "阅读".equals(tagged(held, "bReadBtn,bReadClick")));
		assertEquals(View.GONE, held.getWindow().getDecorView().findViewWithTag("bBuyBtnVisibility,bBuyClick").getVisibility());

		// reading shows its first chapter, a tap on the right turns to the next one, and reading
		// again opens where it was left
		ActivityController<?> reader = read(held);
		assertTrue(page(reader).getTextBuffer().toString().startsWith("春天的山是湿的"));
		OtherReaderTest.tapRight(reader.get());
		waitFor(() -> page(reader).getTextBuffer().toString().startsWith("夏夜的蛙声"));
		// Destroying the reader stores the place, so reading again opens on the second chapter's
		// text.
		reader.pause().stop().destroy();
		assertTrue(page(read(held)).getTextBuffer().toString().startsWith("夏夜的蛙声"));
	}

	/** Taps read on the detail and waits for the reader it opens to lay out its page. */
	private static ActivityController<?> read(Activity detail) throws Exception {
		click(detail, "bReadBtn,bReadClick");
		Intent intent = nextStarted(detail);
		// The reader class is loaded from the intent's component and built with that intent;
		// waiting on page count and the waiting view ensures the text buffer is filled.
		ActivityController<?> reader = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		waitFor(() -> page(reader).getPageCount() > 0 && reader.get().findViewById(R.id.waiting_view).getVisibility() != View.VISIBLE);
		return reader;
	}

	/** The flowing reader's page view. */
	private static BookReaderView page(ActivityController<?> reader) {
		// Takes the first child of reader_content_layout as the page view; the cast fails if
		// another view sits there.
		return (BookReaderView) ((ViewGroup) reader.get().findViewById(R.id.reader_content_layout)).getChildAt(0);
	}

	@Test
	public void theShelvesListTheFirstRunsBooksAndRemoveBooksWithTheirBookmarks() throws Exception {
		// The shelf model returns the two books of the first run.
		@SuppressWarnings("unchecked")
		ArrayList<DownloadInfo> rows = (ArrayList<DownloadInfo>) load(new BookShelfModelLeyue());
		assertEquals(2, rows.size());
		assertEquals("催眠师手记", rows.get(0).bookName);
		assertEquals("1984", rows.get(1).bookName);

		// the older shelf: long press enters editing, where books are picked and removed
		for (String contentId : new String[] { "1", "2", "3" }) {
			// Three bookmarks of type 1, for content ids "1", "2" and "3", are inserted through
			// the content resolver.
			ContentValues mark = new ContentValues();
			mark.put(BookmarkColumns.CONTENT_ID, contentId);
			mark.put(BookmarkColumns.TYPE, 1);
			RuntimeEnvironment.getApplication().getContentResolver().insert(BookmarkColumns.CONTENT_URI, mark);
		}
		// A one-element array lets the anonymous handler pass out the action bar handler;
		// resetTitleView sets it back to null.
		final BookShelfViewModel$ActionbarHandler[] bar = new BookShelfViewModel$ActionbarHandler[1];
		// The ViewInvoker's loading callbacks do nothing.
		BookShelfViewModel shelf = new BookShelfViewModel(host(), new ViewInvoker() {
			@Override
			public void showLoadView() {
			}

			@Override
			public void hideLoadView() {
			}
		});
		shelf.setTitleViewHandler(new BookShelfViewModel$TitleViewHandler() {
			@Override
			public void setTitleView(BookShelfViewModel$ActionbarHandler handler) {
				bar[0] = handler;
			}

			@Override
			public void resetTitleView() {
				bar[0] = null;
			}
		});
		shelf.onStart();
		// The shelf lists 1000 items before editing.
		waitFor(() -> shelf.bItems.size() == 1000);
		assertEquals(View.GONE, (int) shelf.bNoDateVisibility.get());
		// A long press on position 0 enters edit mode, which shows every item's checkbox; clicking
		// position 1 checks that item.
		assertTrue(shelf.bOnItemLongClickedCommand.onItemLongClick(null, null, 0, 0));
		assertEquals(View.VISIBLE, (int) shelf.bItems.get(5).bItemCheckBoxVisible.get());
		shelf.bOnItemClickCommand.onItemClick(null, null, 1, 1);
		assertTrue(shelf.bItems.get(1).bItemCheck.get());
		bar[0].remove();
		// Removing drops two items, leaving 998 with content id "3" first, and ends edit mode; the
		// bookmarks of the removed books go too, so one bookmark row remains.
		assertEquals(998, shelf.bItems.size());
		assertEquals("3", shelf.bItems.get(0).contentId);
		assertEquals(View.GONE, (int) shelf.bItems.get(0).bItemCheckBoxVisible.get());
		Cursor left = RuntimeEnvironment.getApplication().getContentResolver().query(BookmarkColumns.CONTENT_URI, null, null, null, null);
		assertEquals(1, left.getCount());
		left.close();

		// a reader's bookmark update reloads the shelf
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BookShelfViewModel.ACTION_SYSTEM_BOOKMARK_UPDATE));
		waitFor(() -> shelf.bItems.size() == 1000);
		shelf.finish();
	}
}
