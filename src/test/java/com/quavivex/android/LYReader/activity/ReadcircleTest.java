/*
 * Robolectric tests for the read-circle tab, a circle's article list and the circle home page, run
 * against a test backend whose store is seeded or inspected directly. openTab builds the main
 * screen and hands it back through a one-element array, so callers can both read the tab's view
 * and reach the activity for started intents and finish. Tests wait on served-request entries of
 * the form path plus status before asserting, since every list loads asynchronously. Offline runs
 * set http.proxyPort to 1 so that requests fail, then restore the saved value in a finally block.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.fragment.ReadcircleFragment;
import com.quavivex.android.LYReader.model.PopularItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** The read-circle tab, a circle's article list and the circle home ("阅吧"). */
public class ReadcircleTest extends CircleTestCase {

	/** The main screen, logged in, with the read-circle tab loaded. */
	static View openTab(MainActivity[] main) throws Exception {
		// setup runs create, start and resume, so the tab fragment is attached and has a view by
		// the time it is read.
		main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
		// This assumes the read-circle tab is the first fragment the manager holds; the instanceof
		// check fails the test otherwise.
		Fragment tab = main[0].getSupportFragmentManager().getFragments().get(0);
		assertTrue(tab instanceof ReadcircleFragment);
		return tab.getView();
	}

	@Test
	public void tabShowsEssenceBannerAndCirclesEachOpeningItsTarget() throws Exception {
		login();
		MainActivity[] main = new MainActivity[1];
		View tab = openTab(main);
		waitServed("/readcircle/readcircle/indexNew/1 200");
		RecyclerView circles = (RecyclerView) tab.findViewById(R.id.recyclerView_base);
		// Rows are taken by adapter position, so the order asserted here is the server's order.
		View first = row(circles, 0);
		// circles by followers, most first
		assertEquals("文学小说", text(first, R.id.tv_type));
		assertEquals("3", text(first, R.id.tv_fans));
		assertEquals("科幻奇幻", text(row(circles, 2), R.id.tv_type));
		row(circles, 1).performClick();
		Intent list = nextStarted(main[0]);
		assertEquals(ReadcircleListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(2, list.getIntExtra(ReadcircleListActivity.READCIRCLE, 0));

		// the banner: essence topics, newest first
		ViewPager banner = (ViewPager) tab.findViewById(R.id.vp_readcircle);
		assertEquals(3, banner.getAdapter().getCount());
		View page = banner.getChildAt(0);
		assertEquals("换书的乐趣", text(page, R.id.tv_title));
		page.performClick();
		// Tapping the banner page opens that topic's article by id, while tapping its circle label
		// opens the circle's list.
		assertEquals(4, nextStarted(main[0]).getIntExtra(ArticleDetailActivity.TOPIC_ID, 0));
		page.findViewById(R.id.tv_type).performClick();
		assertEquals(1, nextStarted(main[0]).getIntExtra(ReadcircleListActivity.READCIRCLE, 0));

		// a like: stored, counted on the page; a second tap opens the article instead
		TextView zan = (TextView) page.findViewById(R.id.tv_zanCount);
		// The first tap on an unliked count stores a like and selects the view. The second tap, on
		// a selected count, opens the article instead of liking again.
		zan.performClick();
		waitServed("/readcircle/zan/save 200");
		waitFor(() -> zan.isSelected());
		assertEquals("2", zan.getText().toString());
		// A topic's zans holds the ids of users who liked it.
		assertTrue(backend.getStore().topic(4).zans.contains(1));
		zan.performClick();
		assertEquals(4, nextStarted(main[0]).getIntExtra(ArticleDetailActivity.TOPIC_ID, 0));

		// the menu opens the editor with the first circle, for the tab (lanuchFrom 1)
		main[0].findViewById(R.id.iv_menu).performClick();
		Intent editor = nextStarted(main[0]);
		assertEquals(ArticleReleaseActivity2.class.getName(), editor.getComponent().getClassName());
		assertEquals(1, ((PopularItem) editor.getSerializableExtra("Readcircle")).id);
		assertEquals(1, editor.getIntExtra("lanuchFrom", 0));
	}

	@Test
	public void withoutNetworkTheTabShowsTheAccountsLastLists() throws Exception {
		login();
		MainActivity[] main = new MainActivity[1];
		openTab(main);
		waitServed("/readcircle/readcircle/indexNew/1 200");
		main[0].finish();
		// The original port is saved so the finally block can restore it; system properties are
		// shared by the whole JVM and would otherwise leak into later tests.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			View tab = openTab(main);
			RecyclerView circles = (RecyclerView) tab.findViewById(R.id.recyclerView_base);
			// With requests failing, the three circles can only come from what the earlier online
			// load kept for this account.
			waitFor(() -> circles.getAdapter().getItemCount() == 3);
			assertEquals("文学小说", text(row(circles, 0), R.id.tv_type));
			assertEquals(3, ((ViewPager) tab.findViewById(R.id.vp_readcircle)).getAdapter().getCount());
			main[0].finish();

			// another account has no lists of its own yet
			System.setProperty("http.proxyPort", port);
			login("13800000002", "reader02");
			System.setProperty("http.proxyPort", "1");
			View other = openTab(main);
			// The wait is for loading to end, not for rows, because this account's lists are
			// expected to stay empty.
			waitFor(() -> other.findViewById(R.id.lv_loading).getVisibility() == View.GONE);
			assertEquals(0, ((RecyclerView) other.findViewById(R.id.recyclerView_base)).getAdapter().getItemCount());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void circleListPagesPraisesAndTakesTheNewArticle() throws Exception {
		login();
		Store store = backend.getStore();
		// Ten topics with ids 100 to 109 are added to circle 1 by user 3. The first page shows 10
		// rows, and scrolling loads the remaining 2, for 12 in all.
		for (int i = 0; i < 10; i++) {
			Store.Topic t = new Store.Topic();
			t.id = 100 + i;
			t.readcircleId = 1;
			t.userId = 3;
			t.title = "旧文" + i;
			t.content = "";
			t.topicPic = "";
			t.createTime = "2024-01-0" + (i % 9 + 1) + " 10:00:00";
			store.topics.add(t);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadcircleListActivity.class)
				.putExtra(ReadcircleListActivity.READCIRCLE, 1);
		// The controller is kept so that newIntent can later reuse this same activity for another
		// circle.
		ActivityController<ReadcircleListActivity> controller = Robolectric.buildActivity(ReadcircleListActivity.class, intent).setup();
		ReadcircleListActivity list = controller.get();
		waitServed("/readcircle/readcircle/query/1 200");
		RecyclerView topics = (RecyclerView) list.findViewById(R.id.recyclerView_base);
		waitFor(() -> topics.getAdapter().getItemCount() == 10);
		assertEquals("文学小说", text(list.findViewById(R.id.sl_root), R.id.tv_circleTitle));
		View newest = row(topics, 0);
		assertEquals("换书的乐趣", text(newest, R.id.tv_title));
		// the next page when the end shows
		topics.scrollBy(0, 10);
		waitFor(() -> topics.getAdapter().getItemCount() == 12);

		// praise a topic the user hasn't liked: stored, and the row counts it
		View praised = row(topics, 0);
		praised.findViewById(R.id.tv_zanCount).performClick();
		waitServed("/readcircle/zan/save 200");
		waitFor(() -> "2".equals(text(row(topics, 0), R.id.tv_zanCount)));
		assertTrue(store.topic(4).zans.contains(1));

		// the menu opens the editor for a result; the posted topic comes first
		list.findViewById(R.id.iv_menu).performClick();
		Intent editor = nextStarted(list);
		assertEquals(ArticleReleaseActivity2.class.getName(), editor.getComponent().getClassName());
		assertEquals(0, editor.getIntExtra("lanuchFrom", 0));
		// The editor's answer carries topic 105; the list fetches that topic and puts it at the
		// top, raising the count from 12 to 13.
		shadowOf(list).receiveResult(editor, android.app.Activity.RESULT_OK, new Intent().putExtra("topicId", 105));
		waitServed("/readcircle/topic/query/105");
		waitFor(() -> topics.getAdapter().getItemCount() == 13);
		assertEquals("旧文5", text(row(topics, 0), R.id.tv_title));
		row(topics, 1).findViewById(R.id.tv_from).performClick();
		assertEquals(UserInfoActivity.class.getName(), nextStarted(list).getComponent().getClassName());
		row(topics, 0).findViewById(R.id.tv_from).performClick();
		// Tapping the author opens their profile with the author's id passed as a string, here
		// user 3 for the seeded topic.
		assertEquals("3", nextStarted(list).getStringExtra("userId"));

		// another circle in the same screen: its header names the paper book it recommends
		controller.newIntent(new Intent(intent).putExtra(ReadcircleListActivity.READCIRCLE, 2));
		View header = list.findViewById(R.id.sl_root);
		waitFor(() -> "历史人文".equals(text(header, R.id.tv_circleTitle)));
		assertEquals("万历十五年", text(header, R.id.tv_bookName));
		assertEquals("纸书", text(header, R.id.tv_bookType));
		list.findViewById(R.id.rl_recommend).performClick();
		Intent sale = nextStarted(list);
		assertEquals(SaleBookDetailActivity.class.getName(), sale.getComponent().getClassName());
		assertEquals(4, sale.getIntExtra("bookId", 0));
		// The sale detail screen is built from the started intent to check that it loads the
		// recommended book.
		SaleBookDetailActivity book = Robolectric.buildActivity(SaleBookDetailActivity.class, sale).setup().get();
		waitServed("/readcircle/resourceExtends/query/");
		assertEquals("万历十五年", text(book, R.id.tv_bookName));
	}

	@Test
	public void circleHomeJoinsPraisesQuitsAndJoinsToPost() throws Exception {
		login();
		Store store = backend.getStore();
		// The home page takes the circle as a serialized item, and only its id and name are set
		// here.
		PopularItem circle = new PopularItem();
		circle.id = 3;
		circle.name = "科幻奇幻";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadingCircleActivity.class)
				.putExtra(ReadingCircleActivity.READCIRCLE, circle);
		ReadingCircleActivity home = Robolectric.buildActivity(ReadingCircleActivity.class, intent).setup().get();
		waitServed("/readcircle/readcircle/query/3 200");
		RecyclerView topics = (RecyclerView) home.findViewById(R.id.recyclerView_base);
		waitFor(() -> topics.getAdapter().getItemCount() == 2);
		TextView join = (TextView) home.findViewById(R.id.sl_root).findViewById(R.id.tv_join);
		assertEquals("加入", join.getText().toString());
		assertEquals("三体里最喜欢的一段", text(row(topics, 0), R.id.tv_title));

		row(topics, 0).findViewById(R.id.iv_praise).performClick();
		waitServed("/readcircle/zan/save 200");
		waitFor(() -> "1".equals(text(row(topics, 0), R.id.tv_praiseCount)));
		assertTrue(store.topic(3).zans.contains(1));

		// Joining and quitting toggle the button's label and add or remove user 1 in the circle's
		// followers.
		join.performClick();
		waitServed("/readcircle/add/save 200");
		waitFor(() -> "退出".equals(join.getText().toString()));
		assertTrue(store.circle(3).followers.contains(1));
		join.performClick();
		waitServed("/readcircle/add/delete 200");
		waitFor(() -> "加入".equals(join.getText().toString()));
		assertFalse(store.circle(3).followers.contains(1));

		// publishing asks to join first; joined, the older editor opens for a result
		home.findViewById(R.id.iv_menu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_join).performClick();
		Intent editor = nextStarted(home);
		assertEquals(ArticleReleaseActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(3, ((PopularItem) editor.getSerializableExtra("Readcircle")).id);
		assertTrue(store.circle(3).followers.contains(1));
	}

	@Test
	public void circleHomeOfAnUnknownCircleShowsTheNetworkError() throws Exception {
		login();
		PopularItem circle = new PopularItem();
		// Id 99 is not in the store, so the query is served with a 404.
		circle.id = 99;
		circle.name = "?";
		ReadingCircleActivity home = Robolectric.buildActivity(ReadingCircleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReadingCircleActivity.class).putExtra(ReadingCircleActivity.READCIRCLE, circle)).setup().get();
		waitServed("/readcircle/readcircle/query/99 404");
		View error = home.findViewById(R.id.lv_loading).findViewById(R.id.ll_networkError);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		// A 404 shows the same description as a timeout, while the header stays hidden and the
		// menu is disabled.
		assertEquals(home.getString(R.string.error_timeout), text(home.findViewById(R.id.lv_loading), R.id.tv_errorDes));
		assertEquals(View.GONE, home.findViewById(R.id.sl_root).getVisibility());
		assertFalse(home.findViewById(R.id.iv_menu).isEnabled());
	}
}
