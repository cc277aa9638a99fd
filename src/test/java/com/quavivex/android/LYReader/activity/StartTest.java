/*
 * Walks the app's start path the way Android would run it. The launcher with no stored user routes
 * to login, a wrong password is refused with a toast, and the right one opens the main screen.
 * Each tab button then shows its fragment. Finally a second launcher, with the user now stored,
 * goes straight to the main screen and asks the backend for that user's info.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.quavivex.android.LYReader.BackendTestCase;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.fragment.BookReplaceFragmentV425;
import com.quavivex.android.LYReader.fragment.BookShelfFragment;
import com.quavivex.android.LYReader.fragment.MineFragment2;
import com.quavivex.android.LYReader.fragment.ReadcircleFragment;
import com.quavivex.android.LYReader.manager.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The start job as Android runs it: App from the manifest, the launcher, login, the main screen. */
public class StartTest extends BackendTestCase {

	/**
	 * Returns the first fragment that is added and not hidden, or null if there is none; with one
	 * tab visible at a time, this is the shown tab.
	 */
	private static Fragment shownTab(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isAdded() && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void launcherRoutesThroughLoginToTheFourTabs() throws Exception {
		WelcomeLaucher welcome = Robolectric.buildActivity(WelcomeLaucher.class).setup().get();
		assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());

		LoginActivity wrong = typeLogin("13800000001", "not-the-password");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(wrong).getNextStartedActivity());
		assertNull(AccountManager.getInstance().getCurrentUser());

		LoginActivity good = typeLogin("13800000001", "reader01");
		assertEquals(MainActivity.class.getName(), nextStarted(good).getComponent().getClassName());
		assertEquals("1", String.valueOf(AccountManager.getInstance().getCurrentUser().getId()));
		waitServed("/score/postscore 200");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitServed("/readcircle/readcircle/indexNew/1 200");
		assertTrue(shownTab(main) instanceof ReadcircleFragment);
		// The two arrays are index-matched: clicking tabs[i] must show a fragment of class
		// shown[i], checked after idling the main looper.
		int[] tabs = {R.id.rb_bookShelf, R.id.rb_bookReplace, R.id.rb_mine};
		Class<?>[] shown = {BookShelfFragment.class, BookReplaceFragmentV425.class, MineFragment2.class};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(shown[i], shownTab(main).getClass());
		}

		// With the user stored, the launcher reloads him and opens the main screen.
		final int before = backend.getServed().size();
		WelcomeLaucher again = Robolectric.buildActivity(WelcomeLaucher.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
		waitFor(() -> backend.getServed().subList(before, backend.getServed().size()).toString().contains("/exchangebook/user/info/1 200"));
	}
}
