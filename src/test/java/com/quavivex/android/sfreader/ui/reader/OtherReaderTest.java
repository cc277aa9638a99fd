/*
 * Drives the reader activities under Robolectric. openReader and getReaderIntent choose an
 * activity class from a Book's sourceType, contentType and file. The tests then build that
 * activity from the started intent and wait until it reports pages and hides its waiting view.
 * Books come from the shelf model's rows through shelfBook, so the flowing and plain-text readers
 * run over the bundled files. Online magazine, comic and stream books instead show the engine's
 * error as a toast. Helpers send synthetic touches and drain the main looper after each one,
 * because page turns, menus and toasts are posted to it; the catalogue and bookmark tabs are
 * reached only through the centre-tap menu, so menu runs before any tab is checked.
 */
package com.quavivex.android.sfreader.ui.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavivex.android.sfreader.OtherVersionTestCase;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.dao.BookmarkDao;
import com.quavivex.android.sfreader.entity.Book;
import com.quavivex.android.sfreader.entity.DownloadInfo;
import com.quavivex.android.sfreader.model.bookShelf.BookShelfModelLeyue;
import com.quavivex.android.sfreader.util.ReaderStyle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The other version's readers: choosing one, the two flowing readers on the bundled books, the engine's answer for the other formats (the encrypted-book reader: LeyueReaderTest). */
public class OtherReaderTest extends OtherVersionTestCase {

	/**
	 * Robolectric's application, used here to reach the popup windows its shadow records.
	 */
	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A book of the first run's shelf (0 催眠师手记, 1 1984) as the shelf hands it to the reader. */
	static Book shelfBook(int row, int sourceType, String contentType) throws Exception {
		// Loads the shelf model through the base case's load helper and copies only id, name and
		// path from the chosen row. sourceType and contentType come from the caller, so the same
		// file can be tried as source 1 with no type or as source 2 with type "1". A row past the
		// shelf's size throws IndexOutOfBoundsException.
		@SuppressWarnings("unchecked")
		DownloadInfo info = ((ArrayList<DownloadInfo>) load(new BookShelfModelLeyue())).get(row);
		Book book = new Book();
		book.sourceType = sourceType;
		book.contentId = info.bookId;
		book.bookName = info.bookName;
		book.filePath = info.savePath;
		book.contentType = contentType;
		return book;
	}

	/** Opens the reader openReader picks for the book and waits for its first page. */
	@SuppressWarnings("unchecked")
	private static <T extends BaseReaderActivity> ActivityController<T> open(Book book) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A false return means no reader matched the book, and the test stops here.
		assertTrue(BaseReaderActivity.openReader(host, book, null));
		// openReader only records a started intent on the host; the reader class named in its
		// component is then built by reflection with that same intent.
		Intent intent = nextStarted(host);
		ActivityController<T> reader = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		// setup returns before loading finishes; the reader counts as ready only once it has at
		// least one page and its waiting view is no longer visible, so later getCurPage calls see
		// a loaded book.
		waitFor(() -> reader.get().getPageNums() > 0 && reader.get().findViewById(R.id.waiting_view).getVisibility() != View.VISIBLE);
		return reader;
	}

	private static void tap(Activity reader, float x, float y) {
		// Down and up share one down time and are 50 ms apart, making a single short gesture; x
		// and y are raw window pixels.
		long now = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling the main looper runs whatever the tap posted, such as a page turn, before the
		// caller checks state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on the right of the page: the next page. */
	public static void tapRight(Activity reader) {
		// The tap lands 20 pixels in from the right edge at half height; on a 480-pixel-wide,
		// 800-pixel-high screen that is x 460, y 400.
		tap(reader, reader.getResources().getDisplayMetrics().widthPixels - 20, reader.getResources().getDisplayMetrics().heightPixels / 2);
	}

	/** A tap on the right of the page turns to the next one, which may load a chapter first. */
	private static void nextPage(BaseReaderActivity reader) throws Exception {
		// Page and chapter are both captured because the last page of a chapter turns into the
		// next chapter, where the page number alone need not change.
		int page = reader.getCurPage();
		int chapter = reader.getCurrentIndex();
		tapRight(reader);
		// waitFor polls until either value has moved and the waiting view is no longer visible.
		waitFor(() -> (reader.getCurPage() != page || reader.getCurrentIndex() != chapter)
				&& reader.findViewById(R.id.waiting_view).getVisibility() != View.VISIBLE);
	}

	/** Taps the middle of the page and then the menu's item. */
	private static void menu(Activity reader, String item) {
		// Drains pending work first, so an earlier menu or overlay has settled before the new
		// touch.
		shadowOf(Looper.getMainLooper()).idle();
		// the touch going down opens the menu, which then takes the touch (it is focusable)
		long now = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				reader.getResources().getDisplayMetrics().widthPixels / 2, reader.getResources().getDisplayMetrics().heightPixels / 2, 0));
		// The newest popup recorded by the shadow application is the menu; its item is found by
		// visible text through the base case's withText and clicked directly.
		PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		withText(menu.getContentView(), item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The catalogue overlay on one of its tabs; the bookmarks tab shows once they are synced. */
	private static ListView overlay(BaseReaderActivity reader, int tab) throws Exception {
		// The tabs live in an overlay opened from the menu's 目录 entry; checking a radio button
		// swaps which adapter the shared list shows.
		menu(reader, "目录");
		((RadioButton) reader.findViewById(tab)).setChecked(true);
		ListView list = (ListView) reader.findViewById(R.id.list);
		// Only the bookmarks tab waits, for the list's adapter to become bookmarkItemAdapter;
		// other tabs return at once.
		waitFor(() -> tab != R.id.radio_bookmarks || list.getAdapter() == reader.bookmarkItemAdapter);
		return list;
	}

	@Test
	public void openReaderPicksTheReaderBySourceAndContentType() throws Exception {
		// A plain activity hosts the calls; getReaderIntent is asked directly, so the chosen class
		// is compared without starting anything.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// a local file is read for its kind: the bundled epub is a flowing book
		Intent local = BaseReaderActivity.getReaderIntent(host, shelfBook(0, 1, null), null);
		assertEquals(BookReaderActivity.class.getName(), local.getComponent().getClassName());
		// For a local file the intent carries a rebuilt Book whose contentType and author are
		// filled in, although shelfBook passed a null type.
		Book rebuilt = (Book) local.getSerializableExtra(BaseReaderActivity.EXTRA_NAME_BOOK);
		assertEquals("1", rebuilt.contentType);
		assertEquals("高铭", rebuilt.author);
		// Source 2 with contentType "1" picks the plain-text reader for the second shelf book.
		assertEquals(TextReaderActivity.class.getName(),
				BaseReaderActivity.getReaderIntent(host, shelfBook(1, 2, "1"), null).getComponent().getClassName());

		// For source 3 only the contentType decides: each pair is a type code and the class
		// expected for it.
		String[][] online = { { "4", BookReaderActivity.class.getName() }, { "3", MagazineReaderActivity.class.getName() },
				{ "2", CartoonReaderActivity.class.getName() }, { "6", StreamMagazineReaderActivity.class.getName() } };
		for (String[] kind : online) {
			Book book = new Book();
			book.sourceType = 3;
			book.contentId = "1003";
			book.contentType = kind[0];
			assertEquals(kind[1], BaseReaderActivity.getReaderIntent(host, book, null).getComponent().getClassName());
		}
		Book unknown = new Book();
		unknown.sourceType = 3;
		unknown.contentId = "1003";
		unknown.contentType = "9";
		// Type "9" matches no reader, so openReader returns false and shows the toast asserted
		// next.
		assertFalse(BaseReaderActivity.openReader(host, unknown));
		assertEquals("余额不足，请先充值", toast());
		// a local file the engine can't read, and an unknown source, open nothing
		Book magazine = shelfBook(0, 1, null);
		// With a .mag extension the engine cannot read the file and no intent is built; sourceType
		// 5 is rejected as well.
		magazine.filePath = magazine.filePath.replace(".epub", ".mag");
		assertNull(BaseReaderActivity.getReaderIntent(host, magazine, null));
		magazine.sourceType = 5;
		assertNull(BaseReaderActivity.getReaderIntent(host, magazine, null));
	}

	@Test
	public void magazineComicAndStreamReadersShowTheEnginesAnswer() throws Exception {
		// Each of types "3", "2" and "6" opens its own reader on a .mag path that the engine
		// rejects.
		for (String type : new String[] { "3", "2", "6" }) {
			Book book = new Book();
			book.sourceType = 3;
			book.contentId = "1003";
			book.contentType = type;
			book.filePath = "/sdcard/sfreader/books/1003.mag";
			Activity host = Robolectric.buildActivity(Activity.class).setup().get();
			BaseReaderActivity.openReader(host, book, null);
			// Toasts are cleared after openReader, so the toast checked comes from the opened
			// reader's load.
			ShadowToast.reset();
			BaseReaderActivity reader = openNext(host);
			assertEquals("unsupported book format: /sdcard/sfreader/books/1003.mag", toast());
			// After the failure the waiting view is GONE, not merely invisible.
			assertEquals(View.GONE, reader.findViewById(R.id.waiting_view).getVisibility());
			reader.finish();
		}
	}

	@Test
	public void flowingReaderTurnsPagesOpensChaptersKeepsFiveBookmarksSizesItsFontAndReopensOnThePageLeft() throws Exception {
		// The first shelf book, as a local epub, opens on page 1 of chapter index 0.
		ActivityController<BookReaderActivity> controller = open(shelfBook(0, 1, null));
		BookReaderActivity reader = controller.get();
		assertTrue(reader.bookReaderView.getTextBuffer().toString().contains("那天下午下着小雨"));
		assertEquals(1, reader.getCurPage());
		nextPage(reader);
		assertEquals(2, reader.getCurPage());

		// The catalogue has seven entries; clicking position 2 loads chapter index 2, whose text
		// the buffer then holds, and the overlay's cover layout is hidden again.
		ListView catalogue = overlay(reader, R.id.radio_catalogs);
		assertEquals(7, catalogue.getCount());
		catalogue.performItemClick(catalogue.getChildAt(0), 2, 2);
		waitFor(() -> reader.getCurrentIndex() == 2 && reader.findViewById(R.id.waiting_view).getVisibility() != View.VISIBLE);
		assertTrue(reader.bookReaderView.getTextBuffer().toString().contains("在放松的状态里"));
		assertEquals(View.GONE, reader.findViewById(R.id.reader_cover_layout).getVisibility());

		// a bookmark on each of six pages: the code keeps the newest five
		for (int i = 0; i < 6; i++) {
			ShadowToast.reset();
			menu(reader, "书签");
			assertEquals("书签已保存", toast());
			if (i == 0) {
				ShadowToast.reset();
				menu(reader, "书签");
				assertEquals("本页已有书签", toast());
			}
			nextPage(reader);
		}
		// BookmarkDao holds five marks for this book's content id, so the sixth save dropped the
		// oldest one.
		assertEquals(5, BookmarkDao.getBookmarks(reader, "1000000068").size());
		ListView marks = overlay(reader, R.id.radio_bookmarks);
		assertEquals(5, marks.getCount());
		// the oldest left was made on chapter 3's second page; it opens there
		int oldest = marks.getCount() - 1;
		marks.performItemClick(marks.getChildAt(0), oldest, oldest);
		waitFor(() -> reader.getCurrentIndex() == 2 && reader.findViewById(R.id.waiting_view).getVisibility() != View.VISIBLE);
		marks = overlay(reader, R.id.radio_bookmarks);
		// A long press on row 0 shows the delete bar, and deleting takes the stored count from
		// five to four.
		marks.getOnItemLongClickListener().onItemLongClick(marks, null, 0, 0);
		withText(reader.findViewById(R.id.delete_bookmark_ll), "删除").performClick();
		assertEquals("书签已删除", toast());
		assertEquals(4, BookmarkDao.getBookmarks(reader, "1000000068").size());

		// digests: the selection handler's digest of this page is listed and can be deleted
		((RadioButton) reader.findViewById(R.id.radio_bookdigests)).setChecked(true);
		// The digests tab reuses the same ListView as the bookmarks tab.
		ListView digests = marks;
		assertEquals("还没有书摘", ((TextView) reader.findViewById(R.id.cache_prompt_part1)).getText().toString());
		// Sets a selection by hand and saves it as a digest of the current page.
		reader.mTextSelectHandler.setSelectedText("他看清了墙上的画");
		reader.mTextSelectHandler.saveSelectDigest();
		((RadioButton) reader.findViewById(R.id.radio_catalogs)).setChecked(true);
		((RadioButton) reader.findViewById(R.id.radio_bookdigests)).setChecked(true);
		assertEquals(1, digests.getCount());
		digests.getOnItemLongClickListener().onItemLongClick(digests, null, 0, 0);
		withText(reader.findViewById(R.id.delete_bookmark_ll), "删除").performClick();
		assertEquals(0, digests.getCount());
		// With the only digest deleted the empty tip shows; back then closes the overlay.
		assertEquals(View.VISIBLE, reader.findViewById(R.id.tip_textview_info).getVisibility());
		reader.onBackPressed();
		assertEquals(View.GONE, reader.findViewById(R.id.reader_cover_layout).getVisibility());

		// the font grows up to the code's largest size and shrinks again
		int before = ReaderStyle.getFontProgress(reader);
		for (int i = 0; i < 12; i++) {
			menu(reader, "字号+");
		}
		assertEquals(10, ReaderStyle.getFontProgress(reader));
		menu(reader, "字号-");
		assertEquals(9, ReaderStyle.getFontProgress(reader));
		assertTrue(before < 9);

		// left on chapter 4's last page, the book reopens on that page
		catalogue = overlay(reader, R.id.radio_catalogs);
		catalogue.performItemClick(catalogue.getChildAt(0), 3, 3);
		waitFor(() -> reader.getCurrentIndex() == 3 && reader.findViewById(R.id.waiting_view).getVisibility() != View.VISIBLE);
		while (reader.getCurPage() < reader.getPageNums()) {
			nextPage(reader);
		}
		int last = reader.getCurPage();
		assertTrue(last > 1);
		controller.pause().stop().destroy();
		BookReaderActivity again = this.<BookReaderActivity>open(shelfBook(0, 1, null)).get();
		assertEquals(3, again.getCurrentIndex());
		assertEquals(last, again.getCurPage());
	}

	@Test
	public void textReaderReadsTheOtherBookAndReopensWhereItWasLeft() throws Exception {
		// The second shelf book, as source 2, opens in the plain-text reader; its first page text
		// is kept to detect the chapter change.
		ActivityController<TextReaderActivity> controller = open(shelfBook(1, 2, "1"));
		TextReaderActivity reader = controller.get();
		assertEquals("1984", reader.mBook.bookName);
		String first = reader.bookReaderView.getText().toString();
		ListView catalogue = overlay(reader, R.id.radio_catalogs);
		assertTrue(catalogue.getCount() >= 2);
		// The wait needs the new index, changed text and no waiting view, so the next asserts run
		// on the loaded chapter.
		catalogue.performItemClick(catalogue.getChildAt(0), 1, 1);
		waitFor(() -> reader.getCurrentIndex() == 1 && !first.equals(reader.bookReaderView.getText().toString())
				&& reader.findViewById(R.id.waiting_view).getVisibility() != View.VISIBLE);
		menu(reader, "书签");
		assertEquals("书签已保存", toast());
		menu(reader, "字号+");
		// One bookmark and one font step are made before destroy; reopening checks that the
		// chapter and that single bookmark are restored.
		controller.pause().stop().destroy();

		TextReaderActivity again = this.<TextReaderActivity>open(shelfBook(1, 2, "1")).get();
		assertEquals(1, again.getCurrentIndex());
		assertEquals(1, again.bookmarks.size());
	}
}
