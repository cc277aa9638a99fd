/*
 * Walks one reading session in BaseReaderActivityLeyue from end to end under Robolectric. The
 * session signs in, fetches the book key, loads the shelf's first book, opens the reader, and then
 * drives its menu, catalogue, purchase dialog, rest timer and saved place. The reader's pages are
 * counted only after the view is drawn, so the helpers draw it onto an offscreen canvas while they
 * wait for a chapter. The menu and the catalogue are reached the way a user reaches them, through
 * the popup window that the menu key opens.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quavivex.android.reader.data.BookDecodeInfo;
import com.quavivex.android.sfreader.OtherVersionTestCase;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.entity.DownloadInfo;
import com.quavivex.android.sfreader.model.bookShelf.BookShelfModelLeyue;
import com.quavivex.android.sfreader.net.leyue.ApiProcess4Leyue;
import com.quavivex.android.sfreader.net.news.ApiException;
import com.quavivex.android.sfreader.util.ReaderStyle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import backend.Store;

/** The encrypted-book reader: a bundled book with its key from the stand-in, its catalogue, fee chapters, rest reminder and kept place. */
public class LeyueReaderTest extends OtherVersionTestCase {

	/**
	 * Offscreen 320 by 470 ARGB canvas that showsChapter draws the read view onto on every poll.
	 */
	private static final Canvas CANVAS = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens the reader as its openActivity does and waits, drawing the page as the screen would, for the chapter. */
	private static ActivityController<BaseReaderActivityLeyue> open(Book book, String key, int chapter) throws Exception {
		// openActivity only starts an intent; that intent is taken from the shadow Application and
		// built through setup, which runs create, start and resume.
		BaseReaderActivityLeyue.openActivity(app(), book, key);
		ActivityController<BaseReaderActivityLeyue> controller = Robolectric.buildActivity(BaseReaderActivityLeyue.class,
				shadowOf(app()).getNextStartedActivity()).setup();
		showsChapter(controller.get(), chapter);
		return controller;
	}

	private static void showsChapter(BaseReaderActivityLeyue reader, int chapter) throws Exception {
		// Each poll redraws the page, and the wait ends only once the current catalog index equals
		// the chapter and the view reports at least one page.
		waitFor(() -> {
			reader.mReadView.draw(CANVAS);
			return reader.mCurrentCatalogIndex == chapter && reader.mReadView.getPageCount() > 0;
		});
	}

	private static ListView catalogue(BaseReaderActivityLeyue reader) {
		// Presses the menu key, taps the catalog item in the latest popup, and returns the first
		// child of the catalogue view as the ListView; each call reopens the menu, so the list is
		// fetched fresh after a chapter change.
		reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.reader_menu_catalog).performClick();
		return (ListView) ((ViewGroup) reader.mCatalogView).getChildAt(0);
	}

	@Test
	public void aBookOpensWithItsKeyChargesLaterChaptersRemindsToRestAndKeepsItsPlace() throws Exception {
		loginOther();
		try {
			// A wrong password must fail with an ApiException carrying error code 401; if the call
			// returns normally, the AssertionError reports it.
			ApiProcess4Leyue.getInstance(app()).getBookSecretKey("1000000068", "13800000001", "wrong");
			throw new AssertionError("a key for a wrong password");
		} catch (ApiException e) {
			assertEquals("401", e.getError().getErrorCode());
		}
		BookDecodeInfo decode = ApiProcess4Leyue.getInstance(app()).getBookSecretKey("1000000068", "13800000001", "reader01");
		String key = decode.getDecodedSecretKey();
		// The decoded key must equal the hex MD5 that Store derives for this book, so the reader
		// decrypts with the key the server holds.
		assertEquals(Store.md5Hex("key1000000068:1"), key);

		// the first run's book, charged from its seventh chapter at the store's price
		@SuppressWarnings("unchecked")
		DownloadInfo row = ((ArrayList<DownloadInfo>) load(new BookShelfModelLeyue())).get(0);
		// The first shelf row supplies the id, name and save path; the price is taken from the
		// store's ebook record, and setFeeChapterPath names the first paid chapter.
		Book book = new Book(row.bookId, row.bookName, row.savePath);
		book.setPrice(String.valueOf(backend.getStore().ebook(1000000068).price));
		book.setFeeChapterPath("OEBPS/Text/chapter6.html");
		ActivityController<BaseReaderActivityLeyue> controller = open(book, key, 0);
		BaseReaderActivityLeyue reader = controller.get();
		// the help shown on first reading goes away for good once tapped
		reader.mHelpView.performClick();
		assertEquals(View.GONE, reader.mHelpView.getVisibility());
		assertFalse(reader.mPreferencesUtil.getPreferences().getBoolean("reader_help", true));

		// The font-larger menu item must raise the stored font progress by exactly one step.
		int font = ReaderStyle.getFontProgress(reader);
		reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.reader_menu_font_larger).performClick();
		assertEquals(font + 1, ReaderStyle.getFontProgress(reader));

		ListView chapters = catalogue(reader);
		// This book's catalogue lists seven chapters; clicking position 3 must show chapter index
		// 3.
		assertEquals(7, chapters.getCount());
		chapters.performItemClick(chapters, 3, 3);
		showsChapter(reader, 3);

		// the seventh chapter asks to buy the book; paying ends unpaid and the chapter stays shut
		chapters = catalogue(reader);
		chapters.performItemClick(chapters, 6, 6);
		// The paid chapter does not open; instead the buy dialog shows the price, and after the
		// failed payment the reader is still on chapter 3.
		Dialog buy = ShadowDialog.getLatestDialog();
		assertTrue(buy.isShowing());
		assertTrue(withText(buy.getWindow().getDecorView(), "本书需要购买后阅读，价格6.0，是否购买？") != null);
		ShadowToast.reset();
		buy.findViewById(R.id.buy_book_ok).performClick();
		// The order reaches the store, which records it against this book, but it is never marked
		// as paid, so ordered stays false.
		waitServed("POST www.reader.example/api/order/add 200");
		assertEquals("支付未完成，未能购买", toast());
		assertFalse(backend.getStore().ordered(1, 1000000068));
		assertEquals(1000000068, backend.getStore().leyueOrders.get(0).bookId);
		assertEquals(3, reader.mCurrentCatalogIndex);

		// a rest reminder after 45 minutes of reading
		ShadowToast.reset();
		// Idling the main looper for 46 minutes runs every delayed message due by then, and these
		// must include the reminder posted for 45 minutes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(46));
		assertEquals("您已阅读很久了，休息一下吧", ShadowToast.getTextOfLatestToast());

		// leaving keeps the place in the book's bookmarks; the book opens there again
		controller.pause().stop().destroy();
		BookMark place = BookMarkHandle.getInstance(app()).getUserSysBookMark("1000000068");
		assertEquals(reader.mPlugin.getCatalog().get(3).getId(), place.getChapterID());
		open(book, key, 3);
	}
}
