/*
 * Exercises the user-centre view model and the screens it launches, against the test backend
 * served by the base case. userCentre builds a UserInfoViewModel on a plain activity and waits for
 * the signed-in user's name. After that, its click commands start activities, which the tests
 * build from the recorded intents with openNext. Bound views are found by their tag strings
 * through the decor view, list rows are taken straight from adapters, and WebViews are found by a
 * recursive search. The tests that use the centre call loginOther first so that an account exists.
 */
package com.quavivex.android.sfreader.ui.specific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivex.android.LYReader.activity.MyEBookActivity;
import com.quavivex.android.app.AppSession;
import com.quavivex.android.sfreader.OtherVersionTestCase;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.entity.LeyueUserInfo;
import com.quavivex.android.sfreader.model.login_leyue.UserLoginModel;
import com.quavivex.android.sfreader.model.user.UserInfoViewModel;
import com.quavivex.android.sfreader.ui.login.UserChangePwdActivity;
import com.quavivex.android.sfreader.ui.pay.RechargeThirdPartyActivity;
import com.quavivex.android.sfreader.ui.pay.UseSSOHelpActivity;
import com.quavivex.android.sfreader.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The other version's user centre and what it opens: points and recharge, my info, my monthly packages; help and web pages. */
public class OtherAccountTest extends OtherVersionTestCase {

	/** The older user centre, on a screen of the other version (nothing binds it), once the user shows. */
	private static UserInfoViewModel userCentre() throws Exception {
		// The view model is built with HOST and started by hand; waiting for the name field means
		// the user request has answered before any command runs.
		Activity host = Robolectric.buildActivity(UseSSOHelpActivity.class).setup().get();
		UserInfoViewModel centre = new UserInfoViewModel(host, HOST);
		centre.onStart();
		waitFor(() -> "书虫小林".equals(centre.bUserName.get()));
		return centre;
	}

	/**
	 * Looks up a view by its exact binding tag string in the activity's decor view; returns null
	 * when no view carries it.
	 */
	private static View tagged(Activity activity, String tag) {
		return activity.getWindow().getDecorView().findViewWithTag(tag);
	}

	private static String row(ListView list, int position, String tag) {
		// Asks the adapter for a fresh row with no recycled view, so the text read is what the
		// adapter binds for that position even before the list lays out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewWithTag(tag)).getText().toString();
	}

	/**
	 * Depth-first search that returns the first WebView under root, or null.
	 */
	private static WebView webView(View root) {
		if (root instanceof WebView) {
			return (WebView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void pointsShowTheBalanceAndTheRechargePageEndsUnpaid() throws Exception {
		loginOther();
		UserInfoViewModel centre = userCentre();
		// Invoking the points command with null starts the points screen from the centre's
		// context.
		centre.bReadPointManageClick.Invoke(null);
		PointManageActivity points = openNext((Activity) centre.getContext());
		TextView balance = (TextView) tagged(points, "bUserPoint");
		waitFor(() -> balance.getText().length() > 0);
		// The balance text is matched on its end, and the full text is the failure message.
		assertTrue(balance.getText().toString(), balance.getText().toString().endsWith("您有0阅点，120积分"));

		tagged(points, "bAlipayClick").performClick();
		RechargeThirdPartyActivity pay = openNext(points);
		WebView web = webView(pay.getWindow().getDecorView());
		// The last loaded URL carries the account. The page is then fetched from the test backend
		// to confirm its script calls the bridge with false and 0.
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://www.reader.example/api/pay/recharge/alipay?account=13800000001", url);
		String page;
		try (InputStream in = new URL(url).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(page, page.contains("支付宝充值") && page.contains("window.android.onRechargeResult(false, 0)"));
		// the page's script reports the channel's answer through the app's bridge
		Object bridge = shadowOf(web).getJavascriptInterface("android");
		// The bridge registered under the name android is called by reflection with the same
		// values; setAccessible allows the call even if the bridge class is not public.
		Method result = bridge.getClass().getMethod("onRechargeResult", boolean.class, int.class);
		result.setAccessible(true);
		result.invoke(bridge, false, 0);
		// Idling shows the failure dialog; closing it finishes the pay screen, and the stored
		// balance stays at 0.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("充值失败", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
		assertEquals("充值未成功", ((TextView) dialog.findViewById(2131362019)).getText().toString());
		withText(dialog.getWindow().getDecorView(), "关闭").performClick();
		assertTrue(pay.isFinishing());
		assertEquals(0, backend.getStore().user(1).balance);

		// The second recharge button loads a different channel's page for the same account.
		tagged(points, "bRechargeClick").performClick();
		pay = openNext(points);
		assertTrue(shadowOf(webView(pay.getWindow().getDecorView())).getLastLoadedUrl().contains("/pay/recharge/yipay?account=13800000001"));
	}

	@Test
	public void myInfoShowsTheSavedUserAndChangesThePassword() throws Exception {
		loginOther();
		// a later run of the app keeps the saved account but not this run's session
		AppSession.setLeyueUserInfo(null);
		// With the session cleared, the info screen fetches the user again, and waitServed
		// confirms that request in the backend's log.
		UserInfoViewModel centre = userCentre();
		centre.bMyPersonInfoClick.Invoke(null);
		MyInfoActivity info = openNext((Activity) centre.getContext());
		waitServed("GET www.reader.example/api/user/1 200");
		assertEquals("13800000001", ((TextView) tagged(info, "bAccount")).getText().toString());
		waitFor(() -> "书虫小林".equals(((TextView) tagged(info, "bNickName")).getText().toString()));

		tagged(info, "bModifyPswClick").performClick();
		// The password screen is started for a result, so its intent comes from the
		// started-for-result record and is built here by hand.
		Intent change = shadowOf(info).getNextStartedActivityForResult().intent;
		UserChangePwdActivity pwd = Robolectric.buildActivity(UserChangePwdActivity.class, change).setup().get();
		View form = pwd.getWindow().getDecorView();
		EditText[] fields = new EditText[3];
		int n = 0;
		// Fields are found by hint text in the order old, new, confirm.
		for (String hint : new String[] { "原密码", "新密码", "确认新密码" }) {
			fields[n++] = (EditText) withHint(form, hint);
		}
		fields[0].setText("reader01");
		fields[1].setText("reader09");
		fields[2].setText("reader08");
		withText(form, "确定").performClick();
		// A mismatched confirmation gives a toast and leaves the screen open; matching values then
		// send the change.
		assertEquals("两次输入的新密码不一致", toast());
		fields[2].setText("reader09");
		withText(form, "确定").performClick();
		waitFor(pwd::isFinishing);
		// On success the screen finishes with RESULT_MODIFIED and saves the new password, and the
		// backend then accepts a login with it.
		assertEquals(UserChangePwdActivity.RESULT_MODIFIED, shadowOf(pwd).getResultCode());
		assertEquals("reader09", PreferenceHelper.getInstance(pwd).getPassword());
		assertTrue(load(new UserLoginModel(), "13800000001", "reader09") instanceof LeyueUserInfo);

		// my info hands the change on to its caller
		shadowOf(info).receiveResult(change, UserChangePwdActivity.RESULT_MODIFIED, null);
		info.finish();
		assertEquals(65321, shadowOf(info).getResultCode());
	}

	@Test
	public void myMonthlyPackagesOpenTheZoneAndAPackagesBooks() throws Exception {
		loginOther();
		// the book city's recommended subject names the packages to show (1 and 2)
		PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).getEditor()
				.putString("tag_BookCityRecommendedSubject_memo", URLEncoder.encode("1，2", "UTF-8")).commit();
		// The memo is stored URL-encoded with a full-width comma, while the zone's extra later
		// decodes to "1,2" with an ASCII comma.
		UserInfoViewModel centre = userCentre();
		// my orders are the program's e-books
		centre.bMyOrderClick.Invoke(null);
		// The order command starts MyEBookActivity rather than a screen of this package.
		assertEquals(MyEBookActivity.class.getName(), nextStarted((Activity) centre.getContext()).getComponent().getClassName());
		centre.bMyPackageClick.Invoke(null);
		MyMonthProductActivity mine = openNext((Activity) centre.getContext());
		ListView list = (ListView) mine.findViewById(R.id.month_product_listview);
		waitFor(() -> list.getAdapter().getCount() > 1);
		// one package held, and the list's loading footer
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("经典散文", row(list, 0, "bMonthProName"));
		assertEquals("状态：已订购，至2099-12-31", row(list, 0, "bStatus"));
		assertEquals(View.GONE, tagged(mine, "bNoDateVisibility").getVisibility());

		tagged(mine, "bMonthlyZone").performClick();
		Intent zoneIntent = nextStarted(mine);
		// The zone intent carries the package ids URL-encoded under goto_monthly_payment_zone_tag.
		assertEquals("1,2", java.net.URLDecoder.decode(zoneIntent.getStringExtra("goto_monthly_payment_zone_tag"), "UTF-8"));
		MonthlyPaymentActivity zone = Robolectric.buildActivity(MonthlyPaymentActivity.class, zoneIntent).setup().get();
		// The product list is found by its whole binding tag, and its two rows follow the memo's
		// ids; the second row's name matches the store's subject 2.
		ListView products = (ListView) tagged(zone, "bItems:monthly_product_item,bOnItemClickCommand");
		waitFor(() -> products.getAdapter().getCount() == 2);
		assertEquals(backend.getStore().monthlySubject(2).subjectName, row(products, 1, "bMonthProName"));

		// Clicking the first product opens its detail, whose book list fills from the backend; row
		// 1 is checked against the store's book 1002.
		products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
		MonthlyPaymentDetailActivity detail = openNext(zone);
		ListView books = (ListView) detail.findViewById(R.id.monthly_detail_listview);
		waitFor(() -> books.getAdapter().getCount() > 2);
		assertEquals("浮生六记", row(books, 0, "bContentName"));
		assertEquals(backend.getStore().ebook(1002).bookName, row(books, 1, "bContentName"));
		assertFalse(detail.isFinishing());
	}

	@Test
	public void helpAndThirdPartyPages() throws Exception {
		// No login is needed here: the help screen and the web page screen are opened directly.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		UseSSOHelpActivity.openUseSSOHelpActivity(host);
		UseSSOHelpActivity help = openNext(host);
		assertTrue(withText(help.getWindow().getDecorView(), "使用帮助") != null);
		assertTrue(withText(help.getWindow().getDecorView(), help.getString(R.string.use_sso_help_text)) != null);

		Intent intent = new Intent(host, ThirdUrlActivity.class).putExtra("goto_third_party_url_tag",
				"http://www.reader.example/api/views/app/readcircle/topic.html?userId=1&topicId=3#" + URLEncoder.encode("书友话题", "UTF-8"));
		ThirdUrlActivity third = Robolectric.buildActivity(ThirdUrlActivity.class, intent).setup().get();
		WebView web = third.mView.webView;
		assertEquals("http://www.reader.example/api/views/app/readcircle/topic.html?userId=1&topicId=3", shadowOf(web).getLastLoadedUrl());
		assertTrue(withText(third.getWindow().getDecorView(), "书友话题") != null);
		// a page that fails shows the retry tip over it, whose retry button loads it again
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.INVISIBLE, web.getVisibility());
		withText(third.getWindow().getDecorView(), third.getString(R.string.you_retry)).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	/**
	 * Depth-first search for a TextView whose hint equals the given text; returns null if none
	 * matches.
	 */
	private static View withHint(View root, String hint) {
		if (root instanceof TextView && ((TextView) root).getHint() != null && hint.equals(((TextView) root).getHint().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withHint(((ViewGroup) root).getChildAt(i), hint);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
