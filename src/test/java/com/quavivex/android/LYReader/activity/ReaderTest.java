package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.reader.ReadSetting;
import com.quavivex.android.LYReader.activity.reader.ReaderActivity;
import com.quavivex.android.LYReader.activity.reader.digests.AbsTextSelectHandler;
import com.quavivex.android.LYReader.activity.reader.view.IReaderView;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.bookmark.BookDigestManager;
import com.quavivex.android.LYReader.db.BookMarkDB;
import com.quavivex.android.LYReader.model.ShelfBook;
import com.quavivex.android.LYReader.widget.AutoBuyDialog;
import com.quavivex.android.LYReader.widget.BookBuyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import backend.Store;

/** The reader: a book opened from its detail page, its chapters and text, turning pages, the menu, bookmarks, notes, buying. */
@Config(qualifiers = "w320dp-h470dp")
public class ReaderTest extends EBookTestCase {

	/** Opens the reader the caller started. */
	static ActivityController<ReaderActivity> openReader(Activity caller) throws Exception {
		return Robolectric.buildActivity(ReaderActivity.class, nextStarted(caller)).setup();
	}

	/** The free book 浮生六记 opened at its first chapter from its detail page's catalogue. */
	static ActivityController<ReaderActivity> openFromCatalogue() throws Exception {
		EBookInfoActivity2 info = EBookInfoTest.openBook("1001");
		waitFor(() -> texts(info).contains("立即阅读"));
		info.findViewById(R.id.tv_catalog).performClick();
		BookCatalogActivity catalog = openNext(info);
		waitFor(() -> texts(catalog).contains("闺房记乐"));
		tapRow(catalog, "闺房记乐");
		return openReader(catalog);
	}

	/** Opens the catalogue from the reader's menu and returns its list of chapters. */
	static ListView catalogue(ReaderActivity reader, PopupWindow menu) {
		find(menu.getContentView(), "目录").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) ((ViewGroup) ((ViewGroup) reader.findViewById(R.id.content_lay)).getChildAt(0)).getChildAt(1);
	}

	/** 浮生六记 with chapters 3 to last added, opened at its first page. */
	private ReaderActivity openWithChapters(int last) throws Exception {
		for (int order = 3; order <= last; order++) {
			Store.EbookChapter chapter = new Store.EbookChapter();
			chapter.bookId = 1001;
			chapter.order = order;
			chapter.title = "第" + order + "章";
			chapter.content = "第" + order + "章的正文。";
			backend.getStore().ebookChapters.add(chapter);
		}
		login();
		ReaderActivity reader = openFromCatalogue().get();
		shownPage(reader);
		return reader;
	}

	/** The reader view once the book is open. */
	static IReaderView readView(ReaderActivity reader) throws Exception {
		ViewGroup lay = (ViewGroup) reader.findViewById(R.id.read_view);
		waitFor(() -> lay.getChildCount() > 0);
		return (IReaderView) lay.getChildAt(0);
	}

	/** Draws the page as the screen does until it shows text, then returns that text. */
	static String shownPage(ReaderActivity reader) throws Exception {
		final IReaderView view = readView(reader);
		final View v = view.getContentView();
		waitFor(() -> {
			if (v.getWidth() > 0) {
				draw(v);
			}
			return view.getCurChapterIndex() != Integer.MAX_VALUE && view.getCurReadProgress() != Integer.MAX_VALUE
					&& view.getCurPageContent().length() > 0;
		});
		return view.getCurPageContent();
	}

	/** Draws the page view once, as the screen does. */
	static void draw(View page) {
		page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Presses a key as the device does; page flips are animated. */
	static void press(ReaderActivity reader, int key) {
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Taps the middle of the page, which opens the menu. */
	static PopupWindow openMenu(ReaderActivity reader) {
		View v = reader.findViewById(R.id.read_view);
		long t = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(reader.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void aBookOpensAtItsFirstChapterTurnsPagesAndKeepsItsPlaceAndBookmarkOnLeaving() throws Exception {
		login();
		ActivityController<ReaderActivity> controller = openFromCatalogue();
		ReaderActivity reader = controller.get();
		assertTrue(shownPage(reader).startsWith("第1日，晴，读书半卷。"));

		press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		String second = shownPage(reader);
		assertTrue(second, second.contains("第80日"));
		press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertTrue(shownPage(reader).startsWith("余忆童稚时"));
		press(reader, KeyEvent.KEYCODE_VOLUME_UP);
		waitFor(() -> shownPage(reader).contains("第80日"));

		// Both chapters are laid out: the menu shows no layout progress. A bookmark on this page,
		// then the menu's catalogue to the second chapter.
		View menu = openMenu(reader).getContentView();
		assertTrue(texts(menu).toString(), texts(menu).stream().noneMatch(t -> t.startsWith("排版中")));
		find(menu, "书签").performClick();
		assertEquals(reader.getString(R.string.book_label_add_success), ShadowToast.getTextOfLatestToast());
		// A page back, the seek bar drags to the marked page: the button offers to delete its bookmark.
		((ViewGroup) menu).getChildAt(1).performClick();
		press(reader, KeyEvent.KEYCODE_VOLUME_UP);
		assertTrue(shownPage(reader).startsWith("第1日"));
		menu = openMenu(reader).getContentView();
		SeekBar seek = (SeekBar) ((ViewGroup) find(menu, "上一章").getParent()).getChildAt(1);
		seek.setProgress(1);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		waitFor(() -> shownPage(reader).contains("第80日"));
		assertTrue(texts(menu).toString(), texts(menu).contains("删除书签"));
		ListView chapters = catalogue(reader, openMenu(reader));
		assertEquals(2, chapters.getCount());
		shadowOf(chapters).performItemClick(1);
		waitFor(() -> shownPage(reader).startsWith("余忆童稚时"));

		// Leaving keeps the place on the shelf and sends the bookmark to the server.
		controller.pause().stop().destroy();
		ShelfBook shelf = BookMarkDB.getInstance(App.getInstance()).findFirstByContent("1001", "1");
		assertEquals(1, shelf.getChapterID());
		waitFor(() -> backend.getStore().userBookTags.size() == 1);
		Store.UserBookTag mark = backend.getStore().userBookTags.get(0);
		assertEquals("1001", mark.contentID);
		assertEquals(0, mark.chapterID);
		assertTrue(mark.bookmarkName, mark.bookmarkName.startsWith("第53日"));
	}

	@Test
	public void anotherUserReadingTheSameBookKeepsTheirOwnPlaceOnTheShelf() throws Exception {
		login();
		ActivityController<ReaderActivity> controller = openFromCatalogue();
		shownPage(controller.get());
		controller.pause().stop().destroy();

		Store.EBookOrder order = new Store.EBookOrder();
		order.userId = 2;
		order.bookId = 1001;
		backend.getStore().ebookOrders.add(order);
		login("13800000002", "reader02");
		controller = openFromCatalogue();
		ReaderActivity reader = controller.get();
		shownPage(reader);
		press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertTrue(shownPage(reader).startsWith("余忆童稚时"));
		controller.pause().stop().destroy();
		BookMarkDB db = BookMarkDB.getInstance(App.getInstance());
		assertEquals(0, db.findFirstByContent("1001", "1").getChapterID());
		ShelfBook shelf = db.findFirstByContent("1001", "2");
		assertTrue("user 2 has no shelf row for the book", shelf != null);
		assertEquals(1, shelf.getChapterID());
	}

	@Test
	public void anOpenMenuCountsUpTheChaptersLaidOutAndHidesTheCountWhenAllAre() throws Exception {
		ReaderActivity reader = openWithChapters(4);
		IReaderView view = readView(reader);
		waitFor(() -> view.getLayoutChapterProgress() == 4);

		// The last chapter is fetched, the first two let go, while the server is held: the menu
		// shows it in layout, then counts it in once it is laid out.
		View menu;
		synchronized (backend.getStore()) {
			ListView chapters = catalogue(reader, openMenu(reader));
			shadowOf(chapters).performItemClick(3);
			View page = view.getContentView();
			waitFor(() -> {
				draw(page);
				return view.getLayoutChapterProgress() == 3;
			});
			menu = openMenu(reader).getContentView();
			assertTrue(texts(menu).toString(), texts(menu).contains("排版中 3/4"));
		}
		waitFor(() -> texts(menu).stream().noneMatch(t -> t.startsWith("排版中")));
		assertTrue(shownPage(reader).startsWith("第4章的正文"));
	}

	@Test
	public void aChapterPickedWhileAnotherLoadsKeepsItsPagesOnceTheQueuedChaptersHaveLoaded() throws Exception {
		ReaderActivity reader = openWithChapters(5);
		IReaderView view = readView(reader);
		waitFor(() -> view.getLayoutChapterProgress() == 5);

		// While the server is held, the fifth chapter is picked and, as it loads, the fourth: the
		// fourth is fetched at once while it also waits in the preload queue.
		synchronized (backend.getStore()) {
			for (int index = 4; index >= 3; index--) {
				press(reader, KeyEvent.KEYCODE_MENU);
				ListView chapters = catalogue(reader, shadowOf(reader.getApplication()).getLatestPopupWindow());
				shadowOf(chapters).performItemClick(index);
				draw(view.getContentView());
			}
		}
		waitFor(() -> view.getLayoutChapterProgress() == 5);
		assertTrue(shownPage(reader).startsWith("第4章的正文"));
	}

	@Test
	public void chargedChaptersAreBoughtFromTheBalanceAskedOrAutomaticallyAndTheBookReopensThere() throws Exception {
		backend.getStore().user(1).balance = 5;
		login();
		EBookInfoActivity2 info = EBookInfoTest.openBook("1002");
		waitText(info, "免费试读");
		info.findViewById(R.id.tv_readTry).performClick();
		ActivityController<ReaderActivity> controller = openReader(info);
		ReaderActivity reader = controller.get();
		assertEquals("词以境界为最上。有境界则自成高格", shownPage(reader));

		// The next chapter is charged: the reader offers it for its price.
		press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AutoBuyDialog);
		Dialog buy = ShadowDialog.getLatestDialog();
		assertEquals("2乐豆", ((TextView) buy.findViewById(R.id.tv_bookPrice)).getText().toString());
		((CheckBox) buy.findViewById(R.id.cb_buyAuto)).setChecked(true);
		buy.findViewById(R.id.tv_confirm).performClick();
		waitFor(() -> shownPage(reader).startsWith("有造境"));
		assertEquals(3, backend.getStore().user(1).balance);
		assertEquals(2, backend.getStore().ebookChapterOrders.get(0).order);

		// With 自动购买 checked the next charged chapter is bought at its price without asking.
		press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		waitFor(() -> shownPage(reader).startsWith("有有我之境"));
		assertEquals(1, backend.getStore().user(1).balance);
		controller.pause().stop().destroy();

		info.findViewById(R.id.tv_readTry).performClick();
		assertTrue(shownPage(openReader(info).get()).startsWith("有有我之境"));
	}

	@Test
	public void buyingTheWholeBookWhileReadingOpensItsChargedChapters() throws Exception {
		backend.getStore().user(1).balance = 15;
		login();
		EBookInfoActivity2 info = EBookInfoTest.openBook("1003");
		waitText(info, "免费试读");
		info.findViewById(R.id.tv_readTry).performClick();
		ReaderActivity reader = openReader(info).get();
		assertTrue(shownPage(reader).startsWith("春天的山是湿的"));

		press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BookBuyDialog);
		Dialog buy = ShadowDialog.getLatestDialog();
		assertEquals("10乐豆", ((TextView) buy.findViewById(R.id.tv_bookPrice)).getText().toString());
		buy.findViewById(R.id.tv_confirm).performClick();
		waitFor(() -> shownPage(reader).startsWith("夏夜的蛙声"));
		assertEquals(5, backend.getStore().user(1).balance);
		assertTrue(backend.getStore().ordered(1, 1003));
		waitText(info, "立即阅读");
	}

	@Test
	public void aCarrierBookReadsItsFreeChapterAndSendsTheChargedOneToTheCarriersOrderPage() throws Exception {
		login();
		EBookInfoActivity2 info = EBookInfoTest.openBook("1004");
		waitText(info, "立即阅读");
		assertEquals(View.GONE, info.findViewById(R.id.ll_outBook).getVisibility());
		info.findViewById(R.id.tv_catalog).performClick();
		BookCatalogActivity catalog = openNext(info);
		waitText(catalog, "渡船");
		tapRow(catalog, "码头");
		ReaderActivity reader = openReader(catalog).get();
		assertEquals("江城的码头在清晨最热闹", shownPage(reader));
		waitServed("GET iread.wo.com.cn/rest/apiread/cnt/contenttext/11 200");

		// The second chapter is not ordered at the carrier: its order page opens (and ends unpaid there).
		press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		View page = readView(reader).getContentView();
		waitFor(() -> {
			draw(page);
			return shadowOf(reader).peekNextStartedActivity() != null;
		});
		Intent order = nextStarted(reader);
		ReflectionHelpers.setStaticField(UnicomPayActivity.class, "isOpenPage", false);
		assertEquals(UnicomPayActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("2", order.getStringExtra("params_chapterseno"));
	}

	@Test
	public void notesComeFromTheServerAndASelectionIsSavedAsANote() throws Exception {
		Store.Note kept = new Store.Note();
		kept.id = 1;
		kept.userId = 1;
		kept.contentId = "1001";
		kept.note = "{\"contentId\":\"1001\",\"chapterId\":0,\"position\":0,\"count\":3,\"content\":\"第1日\",\"noteId\":\"1\",\"userId\":\"1\"}";
		backend.getStore().notes.add(kept);
		login();
		ReaderActivity reader = openFromCatalogue().get();
		shownPage(reader);
		BookDigestManager digests = BookDigestManager.getInstance(App.getInstance());
		waitFor(() -> digests.getDigests("1", "1001").size() == 1);
		assertEquals("第1日", digests.getDigests("1", "1001").get(0).getContent());

		// A selection of the page's first characters underlined (划线). Long-pressing a glyph can't
		// hit it here: Robolectric's text metrics give the glyph boxes no height.
		AbsTextSelectHandler selection = readView(reader).getTextSelectHandler();
		ReflectionHelpers.setField(selection, "selectStart", 4);
		ReflectionHelpers.setField(selection, "selectEnd", 5);
		ReflectionHelpers.setField(selection, "select", true);
		selection.saveSelectDigest();
		waitFor(() -> backend.getStore().notes.size() == 2);
		Store.Note added = backend.getStore().notes.get(1);
		assertEquals(Arrays.asList(1, "1001", 0, 4), Arrays.asList(added.userId, added.contentId, added.chapterId, added.position));
		assertTrue(added.note, added.note.contains("\"content\":\"晴，\""));
	}

	@Test
	public void theStoredReadingSettingsApply() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("read_setting", Context.MODE_PRIVATE).edit()
				.putFloat("brightness", 0.4f).putInt("theme_type", ReadSetting.THEME_NIGHT).commit();
		login();
		ReaderActivity reader = openFromCatalogue().get();
		shownPage(reader);
		assertEquals(0.4f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		find(openMenu(reader).getContentView(), "目录").performClick();
		View catalog = ((ViewGroup) reader.findViewById(R.id.content_lay)).getChildAt(0);
		assertEquals(0xFF1C1C1C, ((ColorDrawable) catalog.getBackground()).getColor());
	}
}
