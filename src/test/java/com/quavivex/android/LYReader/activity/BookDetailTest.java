package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quavivex.android.LYReader.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** A swap book's detail pages: BookInfoActivity2 with its opinions and introduction, and the older BookInfoActivity. */
public class BookDetailTest extends BookSwapTestCase {

	/** The detail page of a book on the swap tab's recommendations (活着: user 1 neither wants nor releases it). */
	private static BookInfoActivity2 openRecommended(String name) throws Exception {
		MainActivity main = mainOnTab(R.id.rb_bookReplace);
		row(firstList(main.findViewById(R.id.refresh_base)), name).performClick();
		return openNext(main);
	}

	@Test
	public void wantingTheBookStoresItAndListsWhoReleasesIt() throws Exception {
		login();
		BookInfoActivity2 detail = openRecommended("活着");
		waitShown(list(detail), "平静中见力量");
		assertTrue(shown(list(detail)).contains("活着|余华|"));
		// the book's want/release state is in (the add-want button shows before it)
		waitServed("/exchangebook/info/outBookId/");
		View addWant = detail.findViewById(R.id.ll_addWant);
		assertEquals(View.VISIBLE, addWant.getVisibility());
		addWant.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.idea_et)).setText("一直想读");
		dialog.findViewById(R.id.tv_confirm).performClick();
		// Now in want mode (the reply bar shows): the users who release it, with their comments.
		waitFor(() -> detail.findViewById(R.id.ll_reply).getVisibility() == View.VISIBLE);
		waitServed("/exchangebook/release/getReleaseUsersCommentByBookId 200");
		waitFor(() -> list(detail).getAdapter().getItemCount() == 2);
		list(detail).scrollToPosition(1);
		waitShown(list(detail), "老周");
		assertTrue(shown(list(detail)).contains("读了三遍"));
		boolean stored = false;
		for (Store.Want w : backend.getStore().wants) {
			stored |= w.userId == 1 && w.bookId == 1 && w.state == 0 && "一直想读".equals(w.content);
		}
		assertTrue(stored);

		row(list(detail), "老周").findViewById(R.id.top_ly).performClick();
		Intent shelf = nextStarted(detail);
		assertEquals(OtherBookShelfActivity.class.getName(), shelf.getComponent().getClassName());
		assertEquals("3", shelf.getStringExtra("userId"));
		assertEquals(OtherBookShelfActivity.OPEN_APPLY, shelf.getIntExtra("type", -1));
	}

	@Test
	public void commentAndLikeAreStoredAndShownThenOpinionsAndIntroductionOpen() throws Exception {
		login();
		BookInfoActivity2 detail = openRecommended("活着");
		waitShown(list(detail), "平静中见力量");
		((EditText) detail.findViewById(R.id.et_input)).setText("福贵的一生");
		detail.findViewById(R.id.iv_send).performClick();
		waitShown(list(detail), "福贵的一生");
		assertTrue(shown(list(detail)).contains("评论（3）"));

		// The second header comment (user 2's, not yet liked) gets a like.
		View header = row(list(detail), "平静中见力量");
		header.findViewById(R.id.like_iv2).performClick();
		waitServed("/exchangebook/infoCommentZan/save 200");
		assertTrue(backend.getStore().bookCommentZans.stream().anyMatch(z -> z.commentId == 3 && z.userId == 1));

		header.findViewById(R.id.tv_more).performClick();
		BookOpinionActivity opinions = openNext(detail);
		waitShown(list(opinions), "福贵的一生");
		assertTrue(shown(list(opinions)).contains("我的看法"));
		((EditText) opinions.findViewById(R.id.et_input)).setText("再读一遍");
		opinions.findViewById(R.id.iv_send).performClick();
		waitShown(list(opinions), "再读一遍");

		header.findViewById(R.id.book_about_tv).performClick();
		BookInfoDetailsActivity about = openNext(detail);
		assertTrue(shown(about.getWindow().getDecorView()).contains("一个人和他命运之间的友情。"));
	}

	@Test
	public void anUnknownBookShowsNoInformation() throws Exception {
		login();
		BookInfoActivity2 detail = launch(BookInfoActivity2.class,
				a -> BookInfoActivity2.open(a, 99, BookInfoActivity2.OPEN_WITH_SEARCH));
		waitShown(detail.findViewById(R.id.bg_loading), "抱歉，暂无书籍信息");
	}

	@Test
	public void openedByAnIsbnTheMarketLacksItSavesTheBookAndOffersToWantIt() throws Exception {
		login();
		// As the search list opens a row: by ISBN, looked up on the book API first.
		BookInfoActivity2 detail = launch(BookInfoActivity2.class,
				a -> BookInfoActivity2.open(a, "9787530216781", BookInfoActivity2.OPEN_WITH_SEARCH));
		waitShown(list(detail), "平凡的世界|路遥|");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_addWant).getVisibility());
		Store.Book saved = backend.getStore().bookByKey("9787530216781");
		assertEquals("北京十月文艺出版社", saved.publisher);
	}

	@Test
	public void olderDetailPublishesTheScannedBookAndReopensItselfForARecommendation() throws Exception {
		login();
		// Nothing in the program starts it: Android opens it with the extras its open() puts.
		BookInfoActivity detail = launch(BookInfoActivity.class,
				a -> BookInfoActivity.open(a, "9787020090006", BookInfoActivity.BOOK_INFO_TYPE_NONE));
		waitShown(list(detail), "围城");
		row(list(detail), "围城").findViewById(R.id.publish_book_tv).performClick();
		waitShown(list(detail), "+10积分");
		Store.Book book = backend.getStore().bookByKey("9787020090006");
		assertTrue(backend.getStore().releases.stream().anyMatch(r -> r.bookId == book.id && r.userId == 1));

		// No one wants it yet, so the footer recommends books released by others.
		waitFor(() -> list(detail).getAdapter().getItemCount() == 2);
		list(detail).scrollToPosition(1);
		row(list(detail), "许三观卖血记").findViewById(R.id.book_recommend_1_rl).performClick();
		Intent again = nextStarted(detail);
		assertEquals(BookInfoActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("9787506365581", again.getStringExtra("book_isbn"));
	}
}
