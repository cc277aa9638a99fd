/*
 * Tests other users' profiles and my follow list against the seeded backend. The card helper finds
 * a nearby reader's page by nickname. The follow test then opens the newer profile from that card
 * and toggles following there, checking the buttons, the toasts and the stored follow list after
 * each tap. The older profile is built straight from an intent. The follow list is checked both
 * for seed user 1, who follows two people, and for user 3, who follows nobody and sees the empty
 * hint.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.widget.GridLayout;
import com.quavivex.android.LYReader.widget.LabelLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Others' profiles (OtherUserInfoActivity, OtherInfoActivity) and the users I follow (MyFocuedActivity). */
public class OtherProfileTest extends PeopleTestCase {

	/** The card of the named user among the nearby readers' cards. */
	static View card(NearBookFriendsActivity near, String name) throws Exception {
		// Only pages the ViewPager has already created are its children, so the search is repeated
		// inside waitFor until the card is built.
		ViewGroup pager = (ViewPager) near.findViewById(R.id.nbf_vp);
		// A one-slot array lets the lambda hand back the view, since a lambda cannot assign a
		// local variable; if several pages match, the last one wins.
		View[] found = new View[1];
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (name.equals(text(pager.getChildAt(i), R.id.tv_nick_name))) {
					found[0] = pager.getChildAt(i);
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	static NearBookFriendsActivity openNearbyCards() throws Exception {
		// The nearby-readers entry sits on the book-exchange tab, so the main screen is opened on
		// that tab first.
		MainActivity main = loggedInOnTab(R.id.rb_bookReplace);
		main.findViewById(R.id.tv_nearFriends).performClick();
		return openNext(main);
	}

	@Test
	public void theirProfileIsFollowedAndUnfollowed() throws Exception {
		NearBookFriendsActivity near = openNearbyCards();
		card(near, "老周").findViewById(R.id.iv_head).performClick();
		OtherUserInfoActivity other = openNext(near);
		waitFor(() -> "老周".equals(text(other, R.id.tv_userName)));
		// User 3's profile shows one label, a book count of 4 and four book cells, and since user
		// 1 follows them the followed button is visible.
		assertEquals(1, ((LabelLayout) other.findViewById(R.id.ll_label)).getChildCount());
		waitFor(() -> "4".equals(text(other, R.id.tv_bookCount)));
		assertEquals(4, ((GridLayout) other.findViewById(R.id.gl_books)).getChildCount());
		assertEquals(View.VISIBLE, other.findViewById(R.id.tv_focued).getVisibility());

		other.findViewById(R.id.tv_focued).performClick();
		waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, other.findViewById(R.id.tv_focue).getVisibility());
		// Unfollowing removes 3 from user 1's follows, which were [2, 3], leaving [2].
		assertEquals(Arrays.asList(2), backend.getStore().user(1).follows);

		other.findViewById(R.id.tv_focue).performClick();
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, other.findViewById(R.id.tv_focued).getVisibility());
		// Following again appends 3 at the end, so the list is back to [2, 3] in that order.
		assertEquals(Arrays.asList(2, 3), backend.getStore().user(1).follows);
	}

	@Test
	public void olderProfileShowsTheirDetailsAndHobbies() throws Exception {
		MainActivity main = loggedInOnTab(MINE);
		// OtherInfoActivity.lanuch opens the newer screen; Android opens this one with the extras it puts.
		Intent intent = new Intent(main, OtherInfoActivity.class).putExtra("userId", "3")
				.putExtra("account", AccountManager.getInstance().getCurrentUser());
		// Built directly with Robolectric from the hand-made intent, so no click on another screen
		// is needed.
		OtherInfoActivity other = Robolectric.buildActivity(OtherInfoActivity.class, intent).setup().get();
		waitFor(() -> "老周".equals(text(other, R.id.tv_mineName)));
		assertEquals("软件开发", text(other, R.id.tv_occupation));
		assertEquals("读史使人明智", text(other, R.id.tv_signat));
		waitFor(() -> "北京市·北京".equals(text(other, R.id.tv_address)));
		// The school field is checked by its hint, which shows the empty-school text because user
		// 3 has no school stored.
		assertEquals(other.getString(R.string.schoolEmpty), ((TextView) other.findViewById(R.id.tv_school)).getHint().toString());
		waitFor(() -> ((GridLayout) other.findViewById(R.id.gl_interest)).getChildCount() == 1);
		assertEquals("历史", ((TextView) ((GridLayout) other.findViewById(R.id.gl_interest)).getChildAt(0)).getText().toString());
	}

	@Test
	public void followedUsersAreListedAndOpenTheirBookBox() throws Exception {
		MainActivity main = loggedInOnTab(MINE);
		main.findViewById(R.id.ll_focue).performClick();
		MyFocuedActivity focued = openNext(main);
		RecyclerView list = (RecyclerView) focued.findViewById(R.id.recyclerView_base);
		// User 1 follows users 2 and 3, so the list fills with two rows in that order.
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		View first = row(list, 0);
		assertEquals("安静读书", text(first, R.id.tv_userName));
		assertEquals("老周", text(row(list, 1), R.id.tv_userName));
		// The book line starts with the release count, two books for user 2.
		assertTrue(text(first, R.id.tv_userBook).startsWith("发布2本"));
		first.performClick();
		Intent shelf = nextStarted(focued);
		assertEquals(OtherBookShelfActivity.class.getName(), shelf.getComponent().getClassName());
		// The book box is opened with the user id as a string extra, matching the id that
		// OtherBookShelfTest passes.
		assertEquals("2", shelf.getStringExtra("userId"));
	}

	@Test
	public void noFollowedUsersShowsTheEmptyHint() throws Exception {
		// User 3 follows nobody, so the follow list's request comes back empty.
		login("13800000003", "reader03");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(MINE).performClick();
		main.findViewById(R.id.ll_focue).performClick();
		MyFocuedActivity focued = openNext(main);
		// The empty state shows the lv_loading container with the no-follows text, while the list
		// itself stays at zero rows.
		waitFor(() -> focued.findViewById(R.id.lv_loading).getVisibility() == View.VISIBLE
				&& "没有关注TA人，赶快去关注TA吧！".equals(text(focued, R.id.tv_datasEmpty)));
		assertEquals(0, ((RecyclerView) focued.findViewById(R.id.recyclerView_base)).getAdapter().getItemCount());
	}
}
