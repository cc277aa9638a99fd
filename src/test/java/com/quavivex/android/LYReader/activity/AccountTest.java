package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivex.android.LYReader.BackendTestCase;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.thirdParty.ThirdLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import backend.Store;

/** Registration, password reset, phone binding and third-party sign-in, from the login screen. */
public class AccountTest extends BackendTestCase {

	/**
	 * Sets an input field's text directly, without key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Toasts here follow network replies, so the main looper runs until the expected text is the
	 * latest toast.
	 */
	private static void waitToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The code the stand-in "sent" by SMS (it keeps it and prints it). */
	private String smsCode(String phone, String type) throws Exception {
		waitServed("/sms/sendSMS/add 200");
		synchronized (backend.getStore()) {
			return backend.getStore().smsCode(phone, type).code;
		}
	}

	/** The next activity started for a result (also taken off the plain started list). */
	private static ShadowActivity.IntentForResult forResult(Activity a) {
		// Reading the plain list first keeps a later nextStarted or openNext from returning this
		// same Intent.
		shadowOf(a).getNextStartedActivity();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	private static String wrong(String code) {
		// Returns any six-digit code other than the real one: 111111, or 222222 when the real code
		// is 111111.
		return code.equals("111111") ? "222222" : "111111";
	}

	@Test
	public void registersInThreeStepsWithAvatarAndLogsIn() throws Exception {
		String phone = "13900000009";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register_btn).performClick();
		RegisterOneActivity one = openNext(login);
		type(one, R.id.phone_tv, phone);
		one.findViewById(R.id.btn_next).performClick();
		// Type 1 is the registration code, read before the second step opens.
		String code = smsCode(phone, "1");
		RegisterSecondActivity second = openNext(one);
		assertEquals(phone, ((TextView) second.findViewById(R.id.phone_tv)).getText().toString());

		type(second, R.id.code_tv, wrong(code));
		second.findViewById(R.id.btn_next).performClick();
		waitToast("验证码错误");
		assertNull(shadowOf(second).getNextStartedActivity());
		type(second, R.id.code_tv, code);
		second.findViewById(R.id.btn_next).performClick();
		RegisterThirdActivity third = openNext(second);

		// avatar: take a photo, crop it
		third.findViewById(R.id.user_photo_iv).performClick();
		// tv_first in the picker dialog asks for the camera; the camera Intent names the file the
		// photo must be written to.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_first).performClick();
		ShadowActivity.IntentForResult camera = forResult(third);
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// No camera runs here, so the test writes an 8x8 PNG where the camera would have.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The camera result carries no data. The screen then asks for a crop, which is the next
		// Intent started for a result.
		shadowOf(third).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult cutIntent = forResult(third);
		PhotoCutActivity cut = Robolectric.buildActivity(PhotoCutActivity.class, cutIntent.intent).setup().get();
		cut.findViewById(R.id.tv_confirm).performClick();
		// The crop screen's result after confirm is handed back to the third step, as Android
		// would do.
		shadowOf(third).receiveResult(cutIntent.intent, Activity.RESULT_OK, shadowOf(cut).getResultIntent());

		type(third, R.id.user_name_et, "新书友");
		type(third, R.id.password_et, "secret9");
		((CheckBox) third.findViewById(R.id.sex_woman)).setChecked(true);
		third.findViewById(R.id.tv_menu).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(third).getComponent().getClassName());
		// Registration goes on to send the avatar, the login score and the new user's exchangebook
		// request. Each is waited for before the store is read.
		waitServed("/user/icon 200");
		waitServed("/score/postscore 200");
		String id = AccountManager.getInstance().getCurrentUser().getId();
		waitServed("/exchangebook/user/" + id + " 200");
		synchronized (backend.getStore()) {
			Store.User u = backend.getStore().user(id);
			assertEquals(phone, u.phone);
			assertEquals("新书友", u.nickname);
			assertEquals(2, u.sex);
			assertTrue(u.photoUrl.startsWith("http://img.reader.example/upload/"));
		}
		// the "register" broadcast closes the earlier steps
		assertTrue(one.isFinishing() && second.isFinishing() && third.isFinishing());

		// The new account logs in with the password chosen during registration.
		assertEquals(MainActivity.class.getName(), nextStarted(typeLogin(phone, "secret9")).getComponent().getClassName());
	}

	@Test
	public void registrationChecksThePhoneAndTheForm() throws Exception {
		RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
		type(one, R.id.phone_tv, "12345");
		// A five-digit number fails the local check, so the toast is there without waiting.
		one.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
		type(one, R.id.phone_tv, "13800000001");
		one.findViewById(R.id.btn_next).performClick();
		waitToast("该手机号已注册");
		assertNull(shadowOf(one).getNextStartedActivity());

		Intent intent = new Intent().putExtra("phone", "13900000010");
		// The third step is built directly, with only a phone extra.
		RegisterThirdActivity third = Robolectric.buildActivity(RegisterThirdActivity.class, intent).setup().get();
		third.findViewById(R.id.tv_menu).performClick();
		assertEquals("用户昵称不能为空!", ShadowToast.getTextOfLatestToast());
		type(third, R.id.user_name_et, "新书友");
		type(third, R.id.password_et, "12345");
		// Five characters are refused, while six pass the local check.
		third.findViewById(R.id.tv_menu).performClick();
		assertEquals("密码不能少于6位!", ShadowToast.getTextOfLatestToast());
		// a phone whose code was never checked is refused by the server
		type(third, R.id.password_et, "123456");
		third.findViewById(R.id.tv_menu).performClick();
		waitToast("服务器繁忙，请重试！");
		assertNull(AccountManager.getInstance().getCurrentUser());
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
		String phone = "13800000002";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_password_btn).performClick();
		FindPasswordActivity first = openNext(login);
		type(first, R.id.phone_tv, phone);
		first.findViewById(R.id.btn_next).performClick();
		// Type 2 is the reset code.
		String code = smsCode(phone, "2");
		FindPasswordSecActivity sec = openNext(first);
		type(sec, R.id.code_tv, code);
		type(sec, R.id.password_et, "newpass2");
		sec.findViewById(R.id.btn_next).performClick();
		// A successful reset returns to the login screen and closes both reset steps.
		assertEquals(LoginActivity.class.getName(), nextStarted(sec).getComponent().getClassName());
		assertTrue(first.isFinishing() && sec.isFinishing());

		typeLogin(phone, "reader02");
		// The old password is refused, and no user is set.
		waitToast("密码错误");
		assertNull(AccountManager.getInstance().getCurrentUser());
		// login waits for its score request and then returns seed user 2, checked by id.
		assertEquals("2", login(phone, "newpass2").getId());
	}

	@Test
	public void bindsANewPhoneToTheUser() throws Exception {
		// Binding needs a logged-in user; seed user 1 gets the new phone.
		login();
		String phone = "13900000077";
		BindPhoneActivity first = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
		type(first, R.id.phone_tv, phone);
		first.findViewById(R.id.btn_next).performClick();
		// Type 3 is the binding code.
		String code = smsCode(phone, "3");
		BindPhoneActivity2 second = openNext(first);
		type(second, R.id.code_tv, wrong(code));
		second.findViewById(R.id.btn_next).performClick();
		waitToast("验证码错误");
		type(second, R.id.code_tv, code);
		second.findViewById(R.id.btn_next).performClick();
		waitToast("绑定完成");
		synchronized (backend.getStore()) {
			assertEquals(phone, backend.getStore().user(1).phone);
		}
		assertTrue(first.isFinishing() && second.isFinishing());
	}

	@Test
	public void weixinSignInIsRefusedAndLoginStays() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.weixin_login_btn).performClick();
		ShadowActivity.IntentForResult started = forResult(login);
		// The WeChat button starts ThirdLogin for a result with request code 11.
		assertEquals(11, started.requestCode);
		ThirdLogin third = Robolectric.buildActivity(ThirdLogin.class, started.intent).setup().get();
		// Without the WeChat package, the screen shows a toast and finishes at once.
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
		assertTrue(third.isFinishing());

		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(login.getPackageManager()).installPackage(weixin);
		third = Robolectric.buildActivity(ThirdLogin.class, started.intent).setup().get();
		// With the package installed, sign-in still fails here and finishes with RESULT_CANCELED.
		assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
		assertTrue(third.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(third).getResultCode());
		// The cancelled result goes back to login, which starts nothing and sets no user.
		shadowOf(login).receiveResult(started.intent, shadowOf(third).getResultCode(), shadowOf(third).getResultIntent());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(AccountManager.getInstance().getCurrentUser());
	}
}
