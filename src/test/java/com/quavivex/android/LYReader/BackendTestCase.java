package com.quavivex.android.LYReader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivex.android.LYReader.activity.LoginActivity;
import com.quavivex.android.LYReader.activity.MainActivity;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.sfreader.entity.LeyueUserInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * What the job tests share: the backend stand-in as the JVM's http proxy, waiting for Volley's
 * replies on the main looper, logging in through LoginActivity, opening the screen a caller started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

	/**
	 * Singletons that would keep this test's Application, database or user into the next test
	 * (Robolectric keeps statics, and makes a new App before each test): cleared after each test.
	 */
	private static final String[] SINGLETONS = {
			"manager.AccountManager", "base.AppPreferences", "location.LocationHelper", "chat.RongChatManager",
			"chat.LocationHelper", "db.BookMarkDB", "db.BookCollectDao", "db.GroupInfoDB", "db.QuavivexMsgDao",
			"db.AccountCacheStore", "bookmark.BookDigestManager", "bookmark.SyncBookMarkModel",
			"activity.reader.ReadSetting", "activity.reader.bookmarks.BookMarkDatas", "emoji.EmojiManager",
			"util.DoubanBookApi", "util.AliPayHelper", "util.WeChatPayHelper", "camera.BeepManager",
			"util.AliPayHelper2", "util.WeChatPayHelper2",
			"io.rong.imlib.RongIMClient",
			"camera.CameraManager",
			"com.quavivex.android.sfreader.util.PreferenceHelper", "com.quavivex.android.sfreader.util.ReaderSettings",
			"com.quavivex.android.sfreader.net.leyue.ApiProcess4Leyue", "com.quavivex.android.sfreader.net.api.NetApiManager",
			"com.quavivex.android.sfreader.net.NetManager", "com.quavivex.android.sfreader.util.LoginManager",
			"com.quavivex.android.sfreader.presenter.LoginPresenter", "com.quavivex.android.app.AppSession",
			"com.quavivex.android.sfreader.ui.login.UserLoginActivity", "com.quavivex.android.sfreader.ui.reader.BaseReaderActivity",
			"com.quavivex.android.sfreader.ui.basereader_leyue.BookMarkHandle", "com.j256.ormlite.android.apptools.OpenHelperManager" };

	protected BackendServer backend;
	/** The same, for the static helpers. */
	private static BackendServer running;

	@Before
	public void startBackend() throws Exception {
		backend = running = BackendServer.start();
		backend.setProxyProperties();
	}

	@After
	public void stopBackend() throws Exception {
		backend.stop();
		for (String name : SINGLETONS) {
			Class<?> c = Class.forName(name.startsWith("io.") || name.startsWith("com.") ? name : "com.quavivex.android.LYReader." + name);
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				Class<?> t = f.getType();
				if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && (t == c || Context.class.isAssignableFrom(t)
						|| t == SharedPreferences.class || t == User.class || t == LeyueUserInfo.class
						|| OrmLiteSqliteOpenHelper.class.isAssignableFrom(t) || t == Dao.class)) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/** Runs the main looper until cond holds: network replies arrive from Volley's threads. */
	public static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!cond.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** Waits until the stand-in has served a request whose "METHOD host/path status" line holds text, and its reply is delivered. */
	protected void waitServed(final String text) throws Exception {
		waitServed(text, 1);
	}

	/** The same, for the times-th such request. */
	protected void waitServed(final String text, final int times) throws Exception {
		waitFor(() -> backend.getServed().stream().filter(line -> line.contains(text)).count() >= times);
		// the reply is sent: let Volley's thread parse it and post it to the main looper
		for (int i = 0; i < 5; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The next Intent the activity started, waiting for it. */
	public static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Creates and shows the activity the caller started, with the caller's Intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T openNext(Activity caller) throws Exception {
		Intent intent = nextStarted(caller);
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Fills LoginActivity's form and taps login. */
	public static LoginActivity typeLogin(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_name_tv)).setText(phone);
		((EditText) login.findViewById(R.id.password_tv)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** Logs a seed user in through LoginActivity and waits for the main screen to be started. */
	public static User login(String phone, String password) throws Exception {
		Callable<Long> scoreRequests = () -> running.getServed().stream().filter(line -> line.contains("/score/postscore")).count();
		long before = scoreRequests.call();
		nextStarted(typeLogin(phone, password));
		User user = AccountManager.getInstance().getCurrentUser();
		// the login's score reply may show a toast: it is handled here, before the toasts a test waits for
		waitFor(() -> scoreRequests.call() > before && user.getScore() == running.getStore().user(user.getId()).score);
		return user;
	}

	/** Seed user 1 (stubs/server/seed.json). */
	public static User login() throws Exception {
		return login("13800000001", "reader01");
	}

	/** The main screen with a tab chosen. */
	public static MainActivity mainOnTab(int tabId) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(tabId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Lays the list out on a phone-sized screen and gives the row at an adapter position. */
	public static View row(RecyclerView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Hands the result of a screen that caller started for a result back to caller, as Android does. */
	public static void giveResult(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
