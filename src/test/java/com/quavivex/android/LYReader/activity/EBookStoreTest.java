/*
 * Tests the e-book store screens under Robolectric against the test backend: the store home and
 * its banner and section lists, the search screen, my e-books, and two list screens. Each test
 * logs in, opens a screen, and reads what it shows through texts, find and tapRow from
 * EBookTestCase. A tapped book is then checked by the EBOOK_ID or component of the intent it
 * started.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.widget.SearchEditText;

import org.junit.Test;

import java.util.Arrays;
import java.util.stream.Collectors;
import org.robolectric.Robolectric;

/** The e-book store: its home, subjects, section lists, search and my e-books. */
public class EBookStoreTest extends EBookTestCase {

	@Test
	public void storeHomeShowsItsSectionsAndOpensSubjectListAndBook() throws Exception {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_bookShelf).performClick();
		// Idling lets the bookshelf tab's views settle before its menu is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.iv_menu).performClick();
		// The menu opens a PopupWindow, which is fetched through the application's shadow.
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.ll_ebook).performClick();
		ShoppingMallActivity mall = openNext(main);

		waitText(mall, "联通用户专区");
		assertTrue(texts(mall).containsAll(Arrays.asList("重磅推荐", "新书推荐", "山居笔记", "人间词话", "江城旧事")));

		// The first banner is the subject 古典散文 with its books.
		ViewPager banner = (ViewPager) mall.findViewById(R.id.vp_banner);
		banner.getChildAt(0).performClick();
		SubjectDetailActivity subject = openNext(mall);
		waitText(subject, "山居笔记");
		// Filtering to subject, book and price texts checks their order: the subject name twice,
		// then each book followed by its price, with "免费" for the free one.
		assertEquals(Arrays.asList("古典散文", "古典散文", "浮生六记", "免费", "山居笔记", "10乐豆"),
				texts(subject).stream().filter(t -> t.matches("古典散文|浮生六记|山居笔记|免费|\\d+乐豆")).collect(Collectors.toList()));

		// 更多 of 重磅推荐 lists that section; a book opens its detail.
		tapRow(mall, "更多");
		EBookListActivity list = openNext(mall);
		waitText(list, "人间词话");
		assertTrue(texts(list).containsAll(Arrays.asList("重磅推荐", "山居笔记", "10乐豆", "2乐豆")));
		tapRow(list, "人间词话");
		assertEquals("1002", nextStarted(list).getStringExtra(EBookInfoActivity2.EBOOK_ID));
	}

	@Test
	public void searchShowsHotWordsAndFindsBooksByWordOrNothing() throws Exception {
		login();
		ShoppingMallActivity mall = Robolectric.buildActivity(ShoppingMallActivity.class).setup().get();
		mall.findViewById(R.id.iv_menu).performClick();
		SearchHotActivity search = openNext(mall);
		waitText(search, "沈复");

		// Tapping a hot word searches for it: the result shows its price and the hot words leave
		// the screen.
		tapRow(search, "人间词话");
		waitText(search, "2乐豆");
		assertTrue(texts(search).contains("人间词话"));
		assertFalse(texts(search).contains("沈复"));

		// SearchEditText wraps the real EditText, which getSearchInput returns.
		EditText input = ((SearchEditText) search.findViewById(R.id.et_input)).getSearchInput();
		input.setText("沈复");
		search.findViewById(R.id.iv_search).performClick();
		waitText(search, "浮生六记");
		assertFalse(texts(search).contains("人间词话"));
		tapRow(search, "浮生六记");
		assertEquals("1001", nextStarted(search).getStringExtra(EBookInfoActivity2.EBOOK_ID));

		input.setText("没有这本书");
		search.findViewById(R.id.iv_search).performClick();
		// A word with no match shows rl_null and no books.
		waitFor(() -> search.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
		assertFalse(texts(search).contains("浮生六记"));
	}

	@Test
	public void myEBooksListsTheBooksTheUserHolds() throws Exception {
		login();
		MyEBookActivity mine = Robolectric.buildActivity(MyEBookActivity.class).setup().get();
		waitText(mine, "浮生六记");
		assertFalse(texts(mine).contains("人间词话"));
		tapRow(mine, "浮生六记");
		assertEquals("1001", nextStarted(mine).getStringExtra(EBookInfoActivity2.EBOOK_ID));
		mine.findViewById(R.id.iv_menu).performClick();
		assertEquals(ShoppingMallActivity.class.getName(), nextStarted(mine).getComponent().getClassName());

		// With the store's e-book orders emptied, a new screen shows the empty message.
		backend.getStore().ebookOrders.clear();
		MyEBookActivity none = Robolectric.buildActivity(MyEBookActivity.class).setup().get();
		waitText(none, "暂无电子书，请前往积分商城兑换！");
	}

	@Test
	public void recommendHotAndBookListOpenAsAndroidOpensThem() throws Exception {
		login();
		RecommHotActivity hot = Robolectric.buildActivity(RecommHotActivity.class).setup().get();
		assertTrue(texts(hot).contains(hot.getString(R.string.titleRecommHot)));

		// The list's title comes straight from TYPE_NAME, while its books come from the backend
		// and are awaited.
		Intent intent = new Intent(hot, BookListActivity.class).putExtra("TYPE_ID", "3").putExtra("TYPE_NAME", "历史");
		BookListActivity list = Robolectric.buildActivity(BookListActivity.class, intent).setup().get();
		assertTrue(texts(list).contains("历史"));
		waitText(list, "万历十五年");
	}
}
