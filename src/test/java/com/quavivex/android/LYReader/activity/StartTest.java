package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.fragment.BookReplaceFragmentV425;
import com.quavivex.android.LYReader.fragment.BookShelfFragment;
import com.quavivex.android.LYReader.fragment.MineFragment2;
import com.quavivex.android.LYReader.fragment.ReadcircleFragment;
import com.quavivex.android.LYReader.manager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** The start job as Android runs it: App from the manifest, the launcher, login, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		backend = BackendServer.start();
		backend.setProxyProperties();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper until cond holds: network replies arrive from Volley's threads. */
	private static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!cond.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	private static LoginActivity login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_name_tv)).setText(phone);
		((EditText) login.findViewById(R.id.password_tv)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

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

		LoginActivity wrong = login("13800000001", "not-the-password");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(wrong).getNextStartedActivity());
		assertNull(AccountManager.getInstance().getCurrentUser());

		LoginActivity good = login("13800000001", "reader01");
		assertEquals(MainActivity.class.getName(), nextStarted(good).getComponent().getClassName());
		assertEquals("1", String.valueOf(AccountManager.getInstance().getCurrentUser().getId()));
		waitFor(() -> backend.getServed().toString().contains("/score/postscore 200"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> backend.getServed().toString().contains("/readcircle/readcircle/indexNew/1 200"));
		assertTrue(shownTab(main) instanceof ReadcircleFragment);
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
