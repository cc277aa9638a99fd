/*
 * Exercises the settings screen reached from the mine tab and the pages around it, against the
 * test backend with a logged-in reader unless the page is built on its own. openSetUp logs in,
 * shows the mine tab and waits for the circle tab's reply before tapping the settings row. Most
 * tests start from the activity it returns. They check the guide, about and rating rows, the
 * agreement and help text, logout, cache clearing with the wifi option, and posting feedback, each
 * by what is started, shown or stored afterwards.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.BackendTestCase;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.manager.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Store;

/** Settings (SetUpActivity, opened from the "Mine" tab) and the pages around it. */
public class SettingsTest extends BackendTestCase {

	private SetUpActivity openSetUp() throws Exception {
		login();
		MainActivity main = mainOnTab(R.id.rb_mine);
		// the circle tab's reply is in before settings can log out
		waitServed("/readcircle/readcircle/indexNew/1 200");
		main.findViewById(R.id.tv_setting).performClick();
		return openNext(main);
	}

	@Test
	public void setUpRowsOpenGuideAboutAndRating() throws Exception {
		SetUpActivity setUp = openSetUp();
		setUp.findViewById(R.id.rl_about_ly).performClick();
		AboutLyActivity about = openNext(setUp);
		assertEquals("乐阅1.0", text(about, R.id.tv_version));

		setUp.findViewById(R.id.rl_guide).performClick();
		SplashActivity splash = openNext(setUp);
		ViewPager pager = (ViewPager) splash.findViewById(R.id.vp_splash);
		assertEquals(3, pager.getAdapter().getCount());
		// There are three guide pages. Moving to the last one, index 2, and idling the main looper
		// lets the page change settle before its button is tapped. That tap only finishes the
		// splash and starts nothing.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		splash.findViewById(R.id.tv_splash).performClick();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());

		setUp.findViewById(R.id.rl_evaluate).performClick();
		Intent market = nextStarted(setUp);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.quavivex.android.LYReader", market.getDataString());
	}

	@Test
	public void agreementAndHelpPagesShowTheirText() throws Exception {
		RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
		TextView link = (TextView) one.findViewById(R.id.user_agreement);
		Spanned spanned = (Spanned) link.getText();
		ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
		// The first clickable span must cover exactly the bracketed agreement title; its onClick
		// is then called directly, as a tap on that span would.
		assertEquals("《用户协议》", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
		spans[0].onClick(link);
		UserAgreementActivity agreement = openNext(one);
		assertTrue(text(agreement, R.id.agreement_text).startsWith("用户协议"));

		// The help page is reached from the free-flow page, which is opened after logging in.
		login();
		WoFreeActivity woFree = Robolectric.buildActivity(WoFreeActivity.class).setup().get();
		woFree.findViewById(R.id.tv_question).performClick();
		QuestionActivity question = openNext(woFree);
		assertTrue(text(question, R.id.tv_question).startsWith("1. 什么是免流量阅读？"));
	}

	@Test
	public void logoutReturnsToLoginWithTheUserGone() throws Exception {
		SetUpActivity setUp = openSetUp();
		// A second main screen is built so the test can check that logout finishes it too; its own
		// circle request makes two indexNew replies to wait for.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitServed("/readcircle/readcircle/indexNew/1 200", 2);
		setUp.findViewById(R.id.btn_logout).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(setUp).getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idle();
		// Idling the main looper lets both activities' finish run before it is checked.
		assertTrue(setUp.isFinishing() && main.isFinishing());
		assertNull(AccountManager.getInstance().getCurrentUser());
		// Logout must leave the account preferences empty, so the launcher built next routes to
		// login again.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(AccountManager.PREFS_NAME, Context.MODE_PRIVATE).getAll().isEmpty());
		WelcomeLaucher welcome = Robolectric.buildActivity(WelcomeLaucher.class).setup().get();
		assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
	}

	@Test
	public void clearsTheCacheAndKeepsTheWifiOption() throws Exception {
		// Volley's cache lives as long as the JVM: only this test's file is in it
		for (File f : Volley.getInstance().getImageCacheDirectory().listFiles()) {
			f.delete();
		}
		File cached = new File(Volley.getInstance().getImageCacheDirectory(), "cover");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[600 * 1024]);
		}
		SetUpActivity setUp = openSetUp();
		// 600 × 1024 = 614400 bytes, divided by 1048576 bytes per megabyte, gives 0.586, shown as
		// (0.59M) once settings opens.
		waitFor(() -> "(0.59M)".equals(text(setUp, R.id.cache_size)));
		setUp.findViewById(R.id.rl_clear).performClick();
		waitFor(() -> "清理缓存成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("(0.00M)", text(setUp, R.id.cache_size));
		assertFalse(cached.exists());

		CheckBox wifi = (CheckBox) setUp.findViewById(R.id.user_wifi_check);
		assertFalse(wifi.isChecked());
		// Checking the box stores 1 under the wifi setup key, and a fresh settings activity reads
		// it back as checked.
		wifi.setChecked(true);
		assertEquals(1, AppPreferences.getInstance().getSetupInt("wifi", "1"));
		SetUpActivity again = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.user_wifi_check)).isChecked());
	}

	@Test
	public void feedbackIsPostedAndStored() throws Exception {
		login();
		MainActivity main = mainOnTab(R.id.rb_mine);
		main.findViewById(R.id.tv_feedback).performClick();
		FeedbackActivity feedback = openNext(main);
		View send = feedback.findViewById(R.id.tv_menu);
		assertFalse(send.isEnabled());
		// Tapping the disabled send button still shows the empty-content hint.
		send.performClick();
		assertEquals(View.VISIBLE, feedback.findViewById(R.id.judge_null).getVisibility());

		((EditText) feedback.findViewById(R.id.feedback_content_et)).setText("希望能按作者搜索");
		((EditText) feedback.findViewById(R.id.feedback_contact_et)).setText("reader@example.com");
		assertTrue(send.isEnabled());
		send.performClick();
		waitFor(() -> "提交成功，谢谢您的反馈！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(feedback.isFinishing());
		// Holding the store's monitor keeps this read from interleaving with code that
		// synchronizes on the same store object.
		synchronized (backend.getStore()) {
			Store.Feedback f = backend.getStore().feedbacks.get(0);
			assertEquals(1, f.userId);
			assertEquals("希望能按作者搜索", f.content);
			assertEquals("reader@example.com", f.contactInformation);
		}
	}
}
