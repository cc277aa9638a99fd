/*
 * Tests the e-book comment screens and the swap-book comment screen by driving real activities
 * under Robolectric against the test backend. Each test logs in, opens a screen, types into or
 * taps its views, and then checks two things: what the screen shows and what the backend's store
 * recorded. Screens are opened either through their own launch call or through open with
 * hand-built extras. Work that goes through the backend is awaited with waitFor, waitText or
 * waitToast before the store is read.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.BookCommentDetail;
import com.quavivex.android.LYReader.model.BookInfo4;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Store;

/** The comments of an e-book (list, detail, replies, writing one) and the replies to a swap-book comment. */
public class EBookCommentTest extends EBookTestCase {

	/**
	 * Polls until the newest toast has exactly this text; calling equals on text keeps the check
	 * from throwing while no toast has been shown yet.
	 */
	static void waitToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Sets the intent's component to c, so callers supply only extras; setup() takes the activity
	 * through create, start and resume before it is returned.
	 */
	static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	@Test
	public void commentListShowsWritesAndPraisesComments() throws Exception {
		login();
		// A plain Activity is the screen that lanuch starts the list from, so the list is opened
		// with the intent its caller really builds.
		Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
		CommentListActivity.lanuch(detail, "1003");
		CommentListActivity list = openNext(detail);
		waitText(list, "写山写得真好");
		assertTrue(texts(list).contains("文字干净，适合睡前读"));

		list.findViewById(R.id.tv_menu).performClick();
		// Tapping tv_menu shows the comment dialog, which is then the latest dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.rb_score)).setRating(3);
		((EditText) dialog.findViewById(R.id.et_comment)).setText("第三条评论");
		dialog.findViewById(R.id.tv_confirm).performClick();
		waitToast("评论成功");
		waitText(list, "第三条评论");
		// Reading comment 3 from the store shows that the comment reached the backend and not only
		// the list.
		assertEquals("第三条评论", backend.getStore().ebookComment(3).content);

		// The praise count sits in the same row as the comment text, so the search starts at that
		// text and goes up to its parent to reach tv_zanCount.
		TextView zan = (TextView) ((View) find(list.getWindow().getDecorView(), "写山写得真好").getParent())
				.findViewById(R.id.tv_zanCount);
		zan.performClick();
		waitFor(() -> "1".equals(zan.getText().toString()));
		// User 1, the logged-in user seen in the stored replies, is the only supporter of comment
		// 2 afterwards.
		assertEquals(Arrays.asList(1), backend.getStore().ebookComment(2).supports);

		tapRow(list, "文字干净，适合睡前读");
		// The tapped row's comment is passed on as the "EbookCommentBaen" extra, and id 1 proves
		// the right row was tapped.
		BookCommentDetail opened = (BookCommentDetail) nextStarted(list).getSerializableExtra("EbookCommentBaen");
		assertEquals(1, opened.getId());
	}

	@Test
	public void commentDetailShowsRepliesTakesAReplyAndAPraise() throws Exception {
		login();
		CommentListActivity list = open(CommentListActivity.class, new Intent().putExtra("bookId", "1003"));
		waitText(list, "文字干净，适合睡前读");
		tapRow(list, "文字干净，适合睡前读");
		CommentDetailActivity detail = openNext(list);
		waitText(detail, "同感");
		// ll_bottom holds the reply input and send button, so it must be visible.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());

		((EditText) detail.findViewById(R.id.et_input)).setText("我也喜欢");
		detail.findViewById(R.id.iv_send).performClick();
		EditText input = (EditText) detail.findViewById(R.id.et_input);
		// The input clearing is the sign that the send finished before the list and the store are
		// read.
		waitFor(() -> input.getText().length() == 0);
		assertTrue(texts(detail).contains("我也喜欢"));
		Store.EbookReply reply = backend.getStore().ebookReplies.get(1);
		assertEquals(Arrays.asList(1, 1, "我也喜欢"), Arrays.asList(reply.commentId, reply.userId, reply.content));

		detail.findViewById(R.id.iv_praise).performClick();
		waitFor(() -> detail.findViewById(R.id.iv_praise).isSelected());
		// Comment 1's supporters become [3, 1]: the 3 it already had, then user 1.
		assertEquals(Arrays.asList(3, 1), backend.getStore().ebookComment(1).supports);
	}

	@Test
	public void aReplyAndANewCommentFromTheirOwnScreensAreStored() throws Exception {
		login();
		CommentReplyActivity reply = open(CommentReplyActivity.class,
				new Intent().putExtra("commentId", "2").putExtra("replyUser", "老周"));
		// The header is "回复", two spaces, then the replyUser extra.
		assertTrue(texts(reply).contains("回复  老周"));
		reply.findViewById(R.id.tv_menu).performClick();
		// An empty reply is refused at once with a toast, so no wait is needed.
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) reply.findViewById(R.id.et_comment)).setText("好评");
		reply.findViewById(R.id.tv_menu).performClick();
		waitToast("回复评论成功");
		// A stored reply makes the screen finish itself.
		assertTrue(reply.isFinishing());
		assertEquals("好评", backend.getStore().ebookReplies.get(1).content);

		PublicCommentActivity write = open(PublicCommentActivity.class, new Intent().putExtra("bookId", "1001"));
		((EditText) write.findViewById(R.id.et_comment)).setText("清新");
		write.findViewById(R.id.tv_menu).performClick();
		// A text with no star rating is refused; the rating of 5 is set next.
		assertEquals("星级数不能为空", ShadowToast.getTextOfLatestToast());
		((RatingBar) write.findViewById(R.id.comment_grade_rb)).setRating(5);
		write.findViewById(R.id.tv_menu).performClick();
		waitToast("评论成功");
		Store.EbookComment added = backend.getStore().ebookComment(3);
		assertEquals(Arrays.asList(1001, 1, 5, "清新"), Arrays.asList(added.bookId, added.userId, added.starsNum, added.content));

		// A fresh list for book 1001 reads the new comment back from the backend.
		CommentListActivity list = open(CommentListActivity.class, new Intent().putExtra("bookId", "1001"));
		waitText(list, "清新");
	}

	@Test
	public void swapBookCommentShowsItsRepliesAndTakesOne() throws Exception {
		login();
		// The screen is fed the comment id, its writer, an empty BookInfo4 and share type
		// "release".
		BookCommentActivity comment = open(BookCommentActivity.class, new Intent().putExtra("commentId", "2")
				.putExtra("commentUser", "3").putExtra("bookInfo", new BookInfo4()).putExtra("shareType", "release"));
		waitText(comment, "我也读了三遍");
		assertTrue(texts(comment).containsAll(Arrays.asList("读了三遍", "老周", "安静读书")));
		((EditText) comment.findViewById(R.id.et_input)).setText("换给我吧");
		comment.findViewById(R.id.iv_send).performClick();
		EditText input = (EditText) comment.findViewById(R.id.et_input);
		waitFor(() -> input.getText().length() == 0);
		// The field clears first and the new reply shows later, so each is awaited separately.
		waitFor(() -> texts(comment).contains("换给我吧"));
		Store.BookCommentReply reply = backend.getStore().bookCommentReplies.get(1);
		assertEquals(Arrays.asList(2, 1, "换给我吧"), Arrays.asList(reply.commentId, reply.userId, reply.content));
	}
}
