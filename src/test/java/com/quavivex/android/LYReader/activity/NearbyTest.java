/*
 * Checks the nearby-reader screens against the backend: the card screen reached through
 * OtherProfileTest's helpers, its refresh and shelf link, the case with nobody nearby, and
 * UserListActivity built from parsed NearUserInfo rows. nearbyRequests counts successful
 * nearbyUser calls in the served log, which lets a test see that a refresh happened and that an
 * empty result is not asked for again and again.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.NearUserInfo;
import com.quavivex.android.LYReader.util.JsonModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Readers nearby: the cards of NearBookFriendsActivity and the list of UserListActivity. */
public class NearbyTest extends PeopleTestCase {

	/**
	 * Counts served-log entries with the nearbyUser path and a 200 status; the log keeps growing,
	 * so callers compare counts taken before and after.
	 */
	private int nearbyRequests() {
		int n = 0;
		for (String s : backend.getServed()) {
			n += s.contains("/exchangebook/userLocation/nearbyUser 200") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void cardsShowNearbyReadersAndTheNextBatch() throws Exception {
		NearBookFriendsActivity near = OtherProfileTest.openNearbyCards();
		View card = OtherProfileTest.card(near, "安静读书");
		assertEquals("2本", text(card, R.id.tv_post_count));
		assertEquals("1本", text(card, R.id.tv_want_look_count));
		assertTrue(text(card, R.id.tv_range).endsWith("m"));

		// The count is taken before the tap so that only the refresh's request is waited for.
		final int before = nearbyRequests();
		near.findViewById(R.id.tv_menu).performClick();
		waitFor(() -> nearbyRequests() > before);
		// The card is looked up again because the refresh may have rebound the views.
		card = OtherProfileTest.card(near, "安静读书");
		card.findViewById(R.id.his_bookself_btn).performClick();
		Intent shelf = nextStarted(near);
		assertEquals(OtherBookShelfActivity.class.getName(), shelf.getComponent().getClassName());
		assertEquals("2", shelf.getStringExtra("userId"));
	}

	@Test
	public void cardsWithNobodyNearbySayItOnceAndStop() throws Exception {
		final String nobody = "附件没有换书，赶快去找TA人换书赚积分吧！";
		// With every user's latitude cleared, the search finds nobody.
		backend.getStore().users.forEach(u -> u.latitude = null);
		login();
		Robolectric.buildActivity(NearBookFriendsActivity.class).setup();
		// Stops on either the toast or a third request, so a retry loop cannot hang the wait.
		waitFor(() -> nobody.equals(ShadowToast.getTextOfLatestToast()) || nearbyRequests() > 2);
		// About a second of idling gives any retry loop time to show itself before the count is
		// checked.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("nearbyUser served " + nearbyRequests() + " times", nearbyRequests() <= 2);
		assertEquals(nobody, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userListOpensProfilesAndBookBoxes() throws Exception {
		login();
		// Row 0 is user 2, whose isAttended value is "2"; row 1 is the logged-in user 1, with
		// distance 0.
		ArrayList<NearUserInfo> users = new ArrayList<NearUserInfo>(JsonModel.parseList("["
				+ "{\"userId\":\"2\",\"userName\":\"安静读书\",\"userSex\":2,\"isAttended\":\"2\",\"distance\":900,\"wantNum\":0,\"releaseNum\":2},"
				+ "{\"userId\":\"1\",\"userName\":\"书虫小林\",\"userSex\":1,\"isAttended\":\"0\",\"distance\":0,\"wantNum\":2,\"releaseNum\":1}]",
				NearUserInfo.class));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UserListActivity.open(main, users);
		UserListActivity list = openNext(main);
		RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView_base);
		View other = row(rv, 0);
		assertEquals("安静读书", text(other, R.id.tv_userName));
		assertEquals("想看0本", text(other, R.id.tv_userLook));
		// The distance of 900 is shown as 900m, and only the other user's row shows the follow
		// state.
		assertEquals("900m", text(other, R.id.tv_userLocation));
		assertEquals(View.VISIBLE, other.findViewById(R.id.tv_focuedState).getVisibility());
		assertEquals(View.GONE, row(rv, 1).findViewById(R.id.tv_focuedState).getVisibility());

		other.findViewById(R.id.iv_userHead).performClick();
		Intent profile = nextStarted(list);
		assertEquals(OtherUserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("2", profile.getStringExtra("userId"));
		row(rv, 1).findViewById(R.id.iv_userHead).performClick();
		// The user's own row opens the user's own profile screen instead of OtherUserInfoActivity.
		assertEquals(UserInfoActivity.class.getName(), nextStarted(list).getComponent().getClassName());
		other.performClick();
		Intent shelf = nextStarted(list);
		assertEquals(OtherBookShelfActivity.class.getName(), shelf.getComponent().getClassName());
		// Tapping the row itself opens that user's shelf in OPEN_APPLY mode.
		assertEquals(OtherBookShelfActivity.OPEN_APPLY, shelf.getIntExtra("type", -1));
	}
}
