/*
 * Checks the find-books screen and the lists it leads to against the stored data: its sections,
 * the type lists, search, the nearby and newest lists, saving favourite types, and paging of the
 * newest list. Rows are found and read by their shown text through BookSwapTestCase's helpers, and
 * opening a row is checked through the intent it starts. The nearby test sets location system
 * properties and clears them in finally, so later tests get no fix from them.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.model.Hobby;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.widget.SearchEditText;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

/** The find-books page from the bookshelf menu, its sections and the lists they lead to. */
public class FindBooksTest extends BookSwapTestCase {

	@Test
	public void sectionsShowTypesNearbyNewestAndEbooks() throws Exception {
		login();
		FindBooksActivity find = fromShelfMenu(R.id.ll_find);
		RecyclerView sections = list(find);
		// Nearby (user 1 is in 北京): the books released by users 2 and 3, nearest first.
		waitShown(sections, "9.4km");
		String shown = shown(sections);
		// The shown text joins a row's fields with |, so one entry checks title, author and
		// distance together.
		for (String text : new String[] { "分类", "小说", "科幻", "历史", "附近", "三体|刘慈欣|894m", "活着|余华|9.4km" }) {
			assertTrue(text + " in " + shown, shown.contains(text));
		}
		// Only bound rows appear in the shown text, so the list is scrolled until the later
		// sections are bound.
		sections.scrollToPosition(3);
		waitShown(sections, "浮生六记");
		assertTrue(shown(sections).contains("最新发布|更多|许三观卖血记|余华|万历十五年|黄仁宇|活着"));
	}

	@Test
	public void typeListOpensItsBooksAndABookOpensItsDetail() throws Exception {
		login();
		FindBooksActivity find = fromShelfMenu(R.id.ll_find);
		row(list(find), "全部分类").findViewById(R.id.tv_more).performClick();
		SortListActivity sorts = openNext(find);
		tap(list(sorts), row(list(sorts), "小说"));
		SortDetailActivity novels = openNext(sorts);
		waitShown(list(novels), "许三观卖血记");
		assertTrue(shown(list(novels)).contains("百年孤独"));
		row(list(novels), "百年孤独").performClick();
		Intent detail = nextStarted(novels);
		assertEquals(BookInfoActivity2.class.getName(), detail.getComponent().getClassName());
		// The book detail gets the book id as an int extra, here 3.
		assertEquals(3, detail.getIntExtra("bookId", 0));
	}

	@Test
	public void searchListsTheBookApisMatchesAndOpensOneByIsbn() throws Exception {
		login();
		FindBooksActivity find = fromShelfMenu(R.id.ll_find);
		((SearchEditText) find.findViewById(R.id.et_input)).getSearchInput().setText("余华");
		find.findViewById(R.id.iv_search).performClick();
		BookSearchListActivity search = openNext(find);
		waitShown(list(search), "许三观卖血记");
		assertTrue(shown(list(search)).contains("活着"));
		row(list(search), "活着").performClick();
		// A search result opens by ISBN string rather than by book id.
		assertEquals("7506365437", nextStarted(search).getStringExtra("isbn"));
	}

	@Test
	public void moreOpensTheNearbyListByTheLocationFixAndTheNewestList() throws Exception {
		// The location stand-in's fix: where user 2 (安静读书) lives.
		System.setProperty("lyreader.location.lat", "39.915");
		System.setProperty("lyreader.location.lng", "116.404");
		try {
			login();
			FindBooksActivity find = fromShelfMenu(R.id.ll_find);
			row(list(find), "附近").findViewById(R.id.tv_more).performClick();
			NearBookListActivity near = openNext(find);
			waitShown(list(near), "活着");
			String shown = shown(list(near));
			// With the fix on user 2's home, user 2's release shows 0m and the other reader's
			// 9.5km.
			assertTrue(shown, shown.contains("|0m|三体|刘慈欣|") && shown.contains("老周|2024-04-23 15:00:00|9.5km|活着|"));

			// Back on the find page, scrolling to position 2 binds the newest section's header so
			// its more link can be found.
			list(find).scrollToPosition(2);
			row(list(find), "最新发布").findViewById(R.id.tv_more).performClick();
			NewBookListActivity newest = openNext(find);
			row(list(newest), "万历十五年").performClick();
			assertEquals("7108009821", nextStarted(newest).getStringExtra("isbn"));
		} finally {
			// Cleared in finally so that a failed assertion does not leave the fix in place for
			// later tests.
			System.clearProperty("lyreader.location.lat");
			System.clearProperty("lyreader.location.lng");
		}
	}

	@Test
	public void favouriteTypesAreSavedAndHandedBack() throws Exception {
		final User user = login();
		// As the profile page opens it, with the user's favourites (seed: 小说 and 历史).
		final ArrayList<Hobby> hobbys = new ArrayList<Hobby>(Arrays.asList(new Hobby(1, "小说"), new Hobby(3, "历史")));
		BookTypeActivity types = launch(BookTypeActivity.class, a -> BookTypeActivity.lanuch(a, 7, hobbys, user));
		RecyclerView list = list(types);
		assertEquals(View.VISIBLE, row(list, "小说").findViewById(R.id.iv_select).getVisibility());
		// Type 2 is selected and type 3 deselected, so of the starting 1 and 3 the saved ids are 1
		// and 2.
		row(list, "科幻").findViewById(R.id.rl_root).performClick();
		row(list, "历史").findViewById(R.id.rl_root).performClick();
		types.findViewById(R.id.tv_menu).performClick();
		// tv_menu saves and finishes, so waiting for isFinishing also covers the save reply.
		waitFor(types::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
		List<Integer> saved = new ArrayList<Integer>();
		for (Store.Hobby h : backend.getStore().user(1).hobbys) {
			saved.add(h.hobbyObjectId);
		}
		assertEquals(Arrays.asList(1, 2), saved);
		// The list handed back in the result holds the same two types.
		assertEquals(2, ((List<?>) shadowOf(types).getResultIntent().getSerializableExtra("hobbys")).size());
	}

	@Test
	public void newestListLoadsTheNextPageAtItsEnd() throws Exception {
		// Eight more open releases: twelve in all, more than one page of ten.
		Store store = backend.getStore();
		// userId runs 3 for i 0 to 3 and 4 for i 4 to 7, while bookId cycles through 2 to 5 twice;
		// each release gets its own creation day, i + 1.
		for (int i = 0; i < 8; i++) {
			Store.Release r = new Store.Release();
			r.id = Store.newId(store.releases);
			r.userId = 3 + i / 4;
			r.bookId = 2 + i % 4;
			r.createTime = "2024-03-0" + (i + 1) + " 10:00:00";
			store.releases.add(r);
		}
		login();
		NewBookListActivity newest = launch(NewBookListActivity.class, NewBookListActivity::lanuch);
		final RecyclerView list = list(newest);
		final HeaderFooterAdapter adapter = (HeaderFooterAdapter) list.getAdapter();
		// getDataCount counts releases only, so 10 means the first page of twelve has loaded.
		waitFor(() -> adapter.getDataCount() == 10);
		// Reaching the last data row loads the second page, which holds the remaining two.
		list.scrollToPosition(9);
		waitFor(() -> adapter.getDataCount() == 12);
		list.scrollToPosition(11);
		// The oldest added release is shown only on the second page, which proves that page was
		// bound.
		waitShown(list, "2024-03-01 10:00:00");
	}
}
