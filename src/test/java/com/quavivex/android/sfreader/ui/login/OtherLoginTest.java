/*
 * Exercises the sign-in flow of UserLoginActivity and the screens around it under Robolectric,
 * against the backend that the base class sets up. State that carries between steps lives in
 * PreferenceHelper, LoginState, AppSession and the backend's store. Screens are driven by clicks
 * and typed text, and the screens they start are picked up from the shadow Application's started
 * intents. Load models that no screen binds are run directly through load. Waits poll until a
 * toast, a view field or the store shows the expected result.
 */
package com.quavivex.android.sfreader.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.quavivex.android.app.AppSession;
import com.quavivex.android.sfreader.OtherVersionTestCase;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.entity.LeyueUserInfo;
import com.quavivex.android.sfreader.model.login_leyue.ThirdPartyRegistModel;
import com.quavivex.android.sfreader.model.login_leyue.ThirdPartyUserIsExitModel;
import com.quavivex.android.sfreader.model.login_leyue.UserLoginModel;
import com.quavivex.android.sfreader.model.user.UserInfoViewModelLeyue;
import com.quavivex.android.sfreader.net.api.result.UserExistResult;
import com.quavivex.android.sfreader.net.news.ApiException;
import com.quavivex.android.sfreader.ui.pay.UseSSOHelpActivity;
import com.quavivex.android.sfreader.ui.weibo.RenrenLoginActivity;
import com.quavivex.android.sfreader.ui.weibo.WeiboActivity;
import com.quavivex.android.sfreader.ui.weibo.WeiboEngineActivity;
import com.quavivex.android.sfreader.util.LoginState;
import com.quavivex.android.sfreader.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Store;

/** The other version's login screen, its result screen, registration, one-key and social sign-in, and the user centre. */
public class OtherLoginTest extends OtherVersionTestCase {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The user centre of the other version, on a screen of it (nothing binds it). */
	private static UserInfoViewModelLeyue userCentre() {
		// UseSSOHelpActivity serves only as a live Activity context for the view model; onStart is
		// called by hand because nothing ties the model to a lifecycle.
		Activity host = Robolectric.buildActivity(UseSSOHelpActivity.class).setup().get();
		UserInfoViewModelLeyue centre = new UserInfoViewModelLeyue(host, HOST);
		centre.onStart();
		return centre;
	}

	@Test
	public void signingInClosesTheResultScreenAndTheUserCentreSignsOutAndInAgain() throws Exception {
		// A result screen opened in the logging state shows the progress text and spinner, and it
		// must close by itself once loginOther succeeds.
		Intent logging = new Intent(app(), LoginResultActivity.class).putExtra(LoginResultActivity.EXTRA_STATE, LoginResultActivity.STATE_LOGGING);
		LoginResultActivity result = Robolectric.buildActivity(LoginResultActivity.class, logging).setup().get();
		assertEquals("正在登录…", text(result, R.id.result_text));
		assertEquals(View.VISIBLE, result.findViewById(R.id.loading_progress).getVisibility());

		loginOther();
		waitFor(result::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// typeOtherLogin ticks the save-password box, so both user id 1 and the password are kept.
		PreferenceHelper prefs = PreferenceHelper.getInstance(app());
		assertEquals("1", prefs.getUserId());
		assertEquals("reader01", prefs.getPassword());
		assertTrue(LoginState.isLoggedIn());

		// the login-state broadcast of signing in leaves the session; signing out clears it
		UserInfoViewModelLeyue centre = userCentre();
		// The user name arrives later from the model, so it is polled; the logout button is
		// visible only while a user is signed in.
		waitFor(() -> "书虫小林".equals(centre.bUserName.get()));
		assertEquals(View.VISIBLE, (int) centre.bLogoutBtnVisibility.get());
		// Invoke(null) runs the bound logout command; after it, the login button shows and the
		// session's user info is cleared.
		centre.bLogoutClick.Invoke(null);
		assertEquals(View.VISIBLE, (int) centre.bLoginBtnVisibility.get());
		waitFor(() -> AppSession.getLeyueUserInfo() == null);

		// signing in from the user centre refreshes it
		centre.bLoginClick.Invoke(null);
		// openNext takes the login screen that the centre's context started; signing in there as
		// user 2 must refresh the same centre without another onStart.
		UserLoginActivity login = openNext((Activity) centre.getContext());
		((EditText) login.findViewById(R.id.login_input_user_name)).setText("13800000002");
		((EditText) login.findViewById(R.id.login_input_password)).setText("reader02");
		login.findViewById(R.id.login_by_user_commit_but).performClick();
		String nickname = backend.getStore().user(2).nickname;
		waitFor(() -> nickname.equals(centre.bUserName.get()));
		assertEquals(View.GONE, (int) centre.bLoginBtnVisibility.get());
		// The stored user id now belongs to the second account.
		assertEquals("2", prefs.getUserId());
	}

	@Test
	public void emptyFieldsAndAWrongPasswordKeepTheScreenAndFailTheResultScreen() throws Exception {
		Intent logging = new Intent(app(), LoginResultActivity.class).putExtra(LoginResultActivity.EXTRA_STATE, LoginResultActivity.STATE_LOGGING);
		LoginResultActivity result = Robolectric.buildActivity(LoginResultActivity.class, logging).setup().get();
		// A password made of one space counts as empty, so the screen refuses it with a toast
		// before any request is sent.
		UserLoginActivity login = typeOtherLogin("13800000001", " ");
		assertEquals("用户名和密码不能为空", toast());

		((EditText) login.findViewById(R.id.login_input_password)).setText("wrong");
		login.findViewById(R.id.login_by_user_commit_but).performClick();
		// The wrong password still gets HTTP 200; the failure is the error code in the body, which
		// the toast reports, and the result screen opened earlier turns to its fail state with
		// cancel disabled.
		waitServed("POST www.reader.example/api/login 200");
		waitFor(() -> "操作失败（错误码 10002）".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(LoginState.isLoggedIn());
		assertEquals("登录失败", text(result, R.id.result_text));
		assertFalse(result.findViewById(R.id.cancel_login).isEnabled());

		// without a state the result screen closes at once; cancelling a login closes it too
		assertTrue(Robolectric.buildActivity(LoginResultActivity.class).setup().get().isFinishing());
		LoginResultActivity cancelled = Robolectric.buildActivity(LoginResultActivity.class, logging).setup().get();
		cancelled.findViewById(R.id.cancel_login).performClick();
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void aForgottenPasswordIsSentToAUsersPhoneOnceInTenMinutes() throws Exception {
		UserLoginActivity login = openLogin();
		login.findViewById(R.id.login_by_user_forget_but).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		EditText phone = (EditText) dialog.findViewById(R.id.login_input_user_name);
		Button commit = (Button) dialog.findViewById(R.id.login_by_user_commit_but);
		TextView message = (TextView) dialog.findViewById(R.id.login_find_passwd_message);
		// The seven-digit number leaves the commit button disabled.
		phone.setText("1380000");
		assertFalse(commit.isEnabled());

		// An unknown number gets a 404, and the dialog shows the failure message in place.
		phone.setText("13800000009");
		commit.performClick();
		waitServed("POST www.reader.example/api/user/getPassword 404");
		waitFor(() -> "发送失败，请稍后再试".equals(message.getText().toString()));

		// the second request within ten minutes blocks the button instead
		login = openLogin();
		login.findViewById(R.id.login_by_user_forget_but).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.login_input_user_name)).setText("13800000002");
		Button again = (Button) dialog.findViewById(R.id.login_by_user_commit_but);
		again.performClick();
		assertFalse(again.isEnabled());
		waitFor(() -> again.getText().toString().endsWith("秒后可再次提交"));
		assertEquals(1, backend.getServed().stream().filter(l -> l.contains("/user/getPassword")).count());

		// ten minutes on, a user's phone gets its password
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(11));
		assertTrue(again.isEnabled());
		again.performClick();
		TextView sent = (TextView) dialog.findViewById(R.id.login_find_passwd_message);
		waitServed("POST www.reader.example/api/user/getPassword 200");
		waitFor(() -> "密码已发送到您的手机".equals(sent.getText().toString()));
	}

	@Test
	public void socialAndCarrierSignInsAreRefused() throws Exception {
		UserLoginActivity login = openLogin();
		// Each sign-in button first checks the protocol box; with the box unchecked, a click only
		// shows a toast.
		CheckBox protocol = (CheckBox) login.findViewById(R.id.login_protocol_cb);
		protocol.setChecked(false);
		login.findViewById(R.id.login_by_tencent_account).performClick();
		assertEquals("请先阅读并同意用户协议", toast());
		protocol.setChecked(true);

		login.findViewById(R.id.login_by_tencent_account).performClick();
		// The QQ button's intent carries login type qq; a WeiboActivity built from that intent
		// toasts the refusal and finishes during setup.
		Intent qq = nextStarted(login);
		assertEquals("qq", qq.getStringExtra(UserLoginActivity.EXTRA_NAME_LOGIN_TYPE));
		ShadowToast.reset();
		assertTrue(Robolectric.buildActivity(WeiboActivity.class, qq).setup().get().isFinishing());
		assertEquals("该登录方式暂不可用", toast());
		// The Sina button starts WeiboEngineActivity with login type sina; that screen is not
		// opened here.
		login.findViewById(R.id.login_by_sina_account).performClick();
		Intent sina = nextStarted(login);
		assertEquals(WeiboEngineActivity.class.getName(), sina.getComponent().getClassName());
		assertEquals("sina", sina.getStringExtra(UserLoginActivity.EXTRA_NAME_LOGIN_TYPE));
		ShadowToast.reset();
		login.findViewById(R.id.login_by_other_account).performClick();
		assertEquals("该登录方式暂不可用", toast());
		// the carrier account: hidden without a SIM, and refused
		View carrier = login.findViewById(R.id.login_by_sc_account);
		assertEquals(View.GONE, carrier.getVisibility());
		ShadowToast.reset();
		carrier.performClick();
		assertEquals("该登录方式暂不可用", toast());

		// Renren's login page refuses and sends the page back without a token
		// the page's StrictMode policy kills the process on a leaked SQLite object that is finalized
		// while it holds: earlier screens' garbage is finalized first, and the policy is lifted at once
		System.gc();
		System.runFinalization();
		login.findViewById(R.id.login_by_ren_ren_account).performClick();
		try {
			// The policy is made lax right after the screen is built and again in finally, so a
			// failed assertion cannot leave it in force for later tests.
			RenrenLoginActivity renren = openNext(login);
			StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
			WebView web = (WebView) renren.findViewById(R.id.webView);
			String url = shadowOf(web).getLastLoadedUrl();
			assertTrue(url, url.startsWith(RenrenLoginActivity.AUTHORIZE_URL + "?"));
			String page;
			// The authorize URL is fetched with java.net.URL, outside the WebView, and the whole
			// page is read as UTF-8.
			try (InputStream in = new URL(url).openStream()) {
				page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			assertTrue(page, page.contains("人人网登录暂不可用"));
			// The redirect target is the text after url= up to the closing quote; it is passed to
			// the WebViewClient as a page start and a page finish, and with no token in it the web
			// view stays visible and the screen stays open, signed out.
			Matcher back = Pattern.compile("url=([^\"]+)\"").matcher(page);
			assertTrue(back.find());
			shadowOf(web).getWebViewClient().onPageStarted(web, back.group(1), null);
			shadowOf(web).getWebViewClient().onPageFinished(web, back.group(1));
			assertEquals(View.VISIBLE, web.getVisibility());
			assertFalse(renren.isFinishing());
			assertFalse(LoginState.isLoggedIn());
		} finally {
			StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		}
	}

	@Test
	public void registeringByUserNameOrPhoneStoresTheUser() throws Exception {
		UserLoginActivity login = openLogin();
		// The register control is found by its visible text; with the protocol box checked, a
		// click finishes the login screen and starts RegisterByCellActivity, which shows its forms
		// in a dialog with tabs.
		View register = withText(login.getWindow().getDecorView(), "注册");
		CheckBox protocol = (CheckBox) login.findViewById(R.id.login_protocol_cb);
		protocol.setChecked(false);
		register.performClick();
		assertEquals("请先阅读并同意用户协议", toast());
		protocol.setChecked(true);
		register.performClick();
		assertTrue(login.isFinishing());
		RegisterByCellActivity cell = openNext(login);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TabHost tabs = (TabHost) dialog.findViewById(R.id.tabHost);

		// fields returns the form's EditTexts in layout order, so the test uses index 0 as the
		// account, 1 as the nickname and 2 as the password.
		tabs.setCurrentTab(1);
		View form = tabs.getCurrentView();
		EditText[] fields = fields(form);
		fields[0].setText("reader@mail.example");
		fields[1].setText("新读者");
		fields[2].setText("secret9");
		((CheckBox) withClass(form, CheckBox.class)).performClick();
		withText(form, "用户名注册").performClick();
		waitFor(cell::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The store looks users up by the account field, here an e-mail address; the new id must
		// also be the stored user id, and the login model must accept the new password.
		Store.User added = backend.getStore().userByPhone("reader@mail.example");
		assertEquals("新读者", added.nickname);
		assertEquals(String.valueOf(added.id), PreferenceHelper.getInstance(app()).getUserId());
		LeyueUserInfo signedIn = (LeyueUserInfo) load(new UserLoginModel(), "reader@mail.example", "secret9");
		assertEquals(String.valueOf(added.id), signedIn.getUserId());

		// the phone tab takes a phone number as the account
		cell = Robolectric.buildActivity(RegisterByCellActivity.class).setup().get();
		form = ((TabHost) ShadowDialog.getLatestDialog().findViewById(R.id.tabHost)).getCurrentView();
		fields = fields(form);
		assertEquals(View.GONE, fields[1].getVisibility());
		((CheckBox) withClass(form, CheckBox.class)).performClick();
		// A seven-digit number is refused with a toast; the full number registers the user and
		// saves the password.
		fields[0].setText("1390000");
		fields[2].setText("secret8");
		withText(form, "用户名注册").performClick();
		assertEquals("请输入正确的手机号码", toast());
		fields[0].setText("13900000005");
		withText(form, "用户名注册").performClick();
		waitFor(cell::isFinishing);
		assertEquals("secret8", PreferenceHelper.getInstance(app()).getPassword());
		assertNotNull(backend.getStore().userByPhone("13900000005"));
	}

	@Test
	public void oneKeySignInIsRefusedAndLeadsToManualRegistration() throws Exception {
		// The button with id cancel_btn is the one that goes forward; clicking it tries the
		// one-key sign-in, which fails and shows the fail layout while the success layout stays
		// hidden.
		AKeySigninActivity akey = Robolectric.buildActivity(AKeySigninActivity.class).setup().get();
		Button next = (Button) akey.findViewById(R.id.cancel_btn);
		assertEquals("继续", next.getText().toString());
		next.performClick();
		waitFor(() -> akey.findViewById(R.id.fail_layout).getVisibility() == View.VISIBLE);
		assertEquals("登录失败", text(akey, R.id.hint_word_tv));
		assertEquals(View.GONE, akey.findViewById(R.id.success_layout).getVisibility());

		// Undo returns to the send layout, and manual registration there starts
		// RegisterByCellActivity.
		akey.findViewById(R.id.undo_btn).performClick();
		assertEquals(View.VISIBLE, akey.findViewById(R.id.send_layout).getVisibility());
		akey.findViewById(R.id.manually_register_btn).performClick();
		assertEquals(RegisterByCellActivity.class.getName(), nextStarted(akey).getComponent().getClassName());
	}

	@Test
	public void aPartnerAccountIsRegisteredOnceAndShownAsSuch() throws Exception {
		// The partner account starts out unknown; the first registration returns a result, after
		// which the account exists, and a second registration fails with error code 10003, which
		// load returns as the exception.
		UserExistResult exists = (UserExistResult) load(new ThirdPartyUserIsExitModel(), "wdj_reader");
		assertFalse(exists.isExist());
		assertNotNull(load(new ThirdPartyRegistModel(), 1, "wdj_reader", "partner"));
		assertTrue(((UserExistResult) load(new ThirdPartyUserIsExitModel(), "wdj_reader")).isExist());
		ApiException again = (ApiException) load(new ThirdPartyRegistModel(), 1, "wdj_reader", "partner");
		assertEquals("10003", again.getError().getErrorCode());

		// its password is its account; the user centre labels it and hides the personal info
		Activity login = typeOtherLogin("wdj_reader", "wdj_reader");
		waitFor(login::isFinishing);
		UserInfoViewModelLeyue centre = userCentre();
		waitFor(() -> centre.bFromThridParty.get() != null);
		assertEquals("来自第三方帐号", centre.bFromThridParty.get());
		assertEquals(View.GONE, (int) centre.bMyPersonInfoClickVisibility.get());
	}

	/**
	 * All EditTexts under the form, depth first in child order.
	 */
	private static EditText[] fields(View form) {
		java.util.List<EditText> out = new java.util.ArrayList<EditText>();
		collect(form, EditText.class, out);
		return out.toArray(new EditText[0]);
	}

	/**
	 * First view under root of the given class, depth first; out.get(0) throws
	 * IndexOutOfBoundsException when no view matches.
	 */
	private static View withClass(View root, Class<? extends View> type) {
		java.util.List<View> out = new java.util.ArrayList<View>();
		collect(root, type, out);
		return out.get(0);
	}

	@SuppressWarnings("unchecked")
	private static <T> void collect(View root, Class<?> type, java.util.List<T> out) {
		if (type.isInstance(root)) {
			out.add((T) root);
		}
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				collect(((android.view.ViewGroup) root).getChildAt(i), type, out);
			}
		}
	}
}
