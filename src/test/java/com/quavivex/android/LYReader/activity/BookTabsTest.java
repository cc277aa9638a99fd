/*
 * Checks the main screen's bookshelf tab and book-swap tab against the seeded backend data. Each
 * page's list is found through page(), rows by their text, and taps are checked by the Intent they
 * start, not by the opened screen. The want page's long-press editing and the recommendation
 * paging are also checked against the store's records.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.fragment.MineBookFragment;
import com.quavivex.android.LYReader.fragment.MineLookBookFragment;
import com.quavivex.android.LYReader.fragment.MinePublishBookFragment;
import com.quavivex.android.LYReader.fragment.ReplaceNearFragment;
import com.quavivex.android.LYReader.fragment.ReplaceRecommFragment;

import org.junit.Test;

import backend.Store;

/** The main screen's bookshelf tab (its three pages) and book-swap tab (its two pages). */
public class BookTabsTest extends BookSwapTestCase {

	@Test
	public void shelfPagesOpenTheirBooks() throws Exception {
		login();
		MainActivity main = mainOnTab(R.id.rb_bookShelf);
		// A row on the want page opens BookInfoActivity2 with the book's id and the want type; a
		// row on the release page opens it with the release type.
		row(page(main, MineLookBookFragment.class), "三体").findViewById(R.id.book_info_root_rl).performClick();
		Intent want = nextStarted(main);
		assertEquals(BookInfoActivity2.class.getName(), want.getComponent().getClassName());
		assertEquals(2, want.getIntExtra("bookId", 0));
		assertEquals(BookInfoActivity2.OPEN_WANT_BOOK, want.getIntExtra("type", -1));

		row(page(main, MinePublishBookFragment.class), "万历十五年").findViewById(R.id.book_info_root_rl).performClick();
		Intent released = nextStarted(main);
		assertEquals(5, released.getIntExtra("bookId", 0));
		assertEquals(BookInfoActivity2.OPEN_RELEASE_BOOK, released.getIntExtra("type", -1));

		// Electronic books on the third page open the ebook detail instead.
		row(page(main, MineBookFragment.class), "浮生六记").performClick();
		Intent ebook = nextStarted(main);
		assertEquals(EBookInfoActivity2.class.getName(), ebook.getComponent().getClassName());
	}

	@Test
	public void longPressEditsTheWantShelfAndDeleteRemovesTheBook() throws Exception {
		login();
		MainActivity main = mainOnTab(R.id.rb_bookShelf);
		final RecyclerView wants = page(main, MineLookBookFragment.class);
		// A long press turns on edit mode, which shows the delete icon on the rows; the test waits
		// because the icon appears only after that change.
		row(wants, "百年孤独").findViewById(R.id.book_info_root_rl).performLongClick();
		View delete = row(wants, "百年孤独").findViewById(R.id.delete_book_iv);
		waitFor(() -> delete.getVisibility() == View.VISIBLE);
		delete.performClick();
		waitFor(() -> !shown(wants).contains("百年孤独"));
		assertTrue(shown(wants).contains("三体"));
		// No open want (state 0) of user 1 for book 3, the deleted book, may remain in the store.
		for (Store.Want w : backend.getStore().wants) {
			assertFalse(w.userId == 1 && w.bookId == 3 && w.state == 0);
		}
	}

	@Test
	public void swapTabRecommendsBooksAndShowsNearbySwappers() throws Exception {
		login();
		MainActivity main = mainOnTab(R.id.rb_bookReplace);
		// The nearby page shows other users with their signatures.
		RecyclerView near = page(main, ReplaceNearFragment.class);
		waitShown(near, "老周");
		assertTrue(shown(near).contains("安静读书"));

		// Open releases of the other users, latest first.
		RecyclerView recommended = page(main, ReplaceRecommFragment.class);
		waitShown(recommended, "活着");
		assertTrue(shown(recommended).contains("许三观卖血记|余华|"));
		// Recommended rows open the detail with the search type and the released book's id, here
		// 4.
		row(recommended, "许三观卖血记").performClick();
		Intent detail = nextStarted(main);
		assertEquals(4, detail.getIntExtra("bookId", 0));
		assertEquals(BookInfoActivity2.OPEN_WITH_SEARCH, detail.getIntExtra("type", -1));

		// Tapping a nearby user opens that user's shelf, with the id passed as a string extra.
		row(near, "老周").performClick();
		Intent shelf = nextStarted(main);
		assertEquals(OtherBookShelfActivity.class.getName(), shelf.getComponent().getClassName());
		assertEquals("3", shelf.getStringExtra("userId"));
	}

	@Test
	public void recommendationsLoadTheNextPageAtTheirEnd() throws Exception {
		// Nine more books released by user 4: twelve recommendations for user 1, more than a page.
		Store store = backend.getStore();
		for (int i = 1; i <= 9; i++) {
			Store.Book book = new Store.Book();
			// Each added book gets the next free id, and its release by user 4 points at it, so
			// each new book is a recommendation for user 1.
			book.id = Store.newId(store.books);
			book.bookName = "新书" + i;
			store.books.add(book);
			Store.Release r = new Store.Release();
			r.id = Store.newId(store.releases);
			r.userId = 4;
			r.bookId = book.id;
			r.createTime = "2024-05-0" + i + " 10:00:00";
			store.releases.add(r);
		}
		login();
		MainActivity main = mainOnTab(R.id.rb_bookReplace);
		final RecyclerView recommended = page(main, ReplaceRecommFragment.class);
		final HeaderFooterAdapter adapter = (HeaderFooterAdapter) recommended.getAdapter();
		// The first page holds ten; scrolling to position 9, its last row, loads the remaining
		// two, giving 12.
		waitFor(() -> adapter.getDataCount() == 10);
		recommended.scrollToPosition(9);
		waitFor(() -> adapter.getDataCount() == 12);
		// 活着 is released earlier than the added books, so it sorts last and appears only at the
		// end of the second page.
		recommended.scrollToPosition(11);
		waitShown(recommended, "活着");
	}
}
