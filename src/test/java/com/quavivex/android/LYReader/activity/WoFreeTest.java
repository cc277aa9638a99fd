/*
 * Covers the carrier data-package pages and the carrier chapter pay page, checking how each
 * refusal from the backend is shown and that nothing is recorded as ordered. unicomSim sets up the
 * SIM that the service pages read, including the phone number they prefill. servicePage opens the
 * service page from the mine tab on top of that SIM. The pay tests build the pay page as the
 * reader would open it. followCarrierPage then fetches the page the WebView was sent to and hands
 * its return link to the WebView client, so the activity handles the carrier's answer.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.reader.Book;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.model.BookInfo;
import com.quavivex.android.LYReader.widget.UnsubsDialog;
import com.quavivex.android.LYReader.widget.WoFreeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The carrier's data package and chapter pay page: every order, unsubscribe and bind is refused. */
public class WoFreeTest extends AccountTestCase {

	private static final String PHONE = "18612345678";

	/** A China Unicom SIM that knows its number. */
	private static void unicomSim() {
		Application app = RuntimeEnvironment.getApplication();
		// Reading the phone state needs this permission granted first; the line number carries a
		// +86 prefix, which the pages drop, as the prefilled PHONE assertions show.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager sim = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(sim).setSimOperator("46001");
		shadowOf(sim).setSubscriberId("460011234567890");
		shadowOf(sim).setLine1Number("+86" + PHONE);
	}

	private static WoFreeActivity servicePage() throws Exception {
		unicomSim();
		return open(mine("13800000001", "reader01"), R.id.rl_wofree);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void packageDialogShowsOnceOnAUnicomPhoneAndOpensTheServicePage() throws Exception {
		unicomSim();
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The dialog shows as the main screen is set up. A second main screen built later must not
		// show a new one, so the latest dialog is still this one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WoFreeDialog && dialog.isShowing());
		dialog.findViewById(R.id.btn_open_now).performClick();
		assertEquals(WoFreeActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertFalse(dialog.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void orderingThePackageIsRefusedAsNotOrdered() throws Exception {
		WoFreeActivity page = servicePage();
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_unopen).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.tv_unsubs).getVisibility());
		// Index-matched arrays: each perk view must start the activity class at the same index.
		int[] perks = { R.id.iv_ledou_500, R.id.iv_shuquan_5000, R.id.iv_yuedian_800, R.id.tv_question };
		Class<?>[] opened = { ShoppingMallActivity.class, IntergralShoppingActivity.class, UrlActivity.class, QuestionActivity.class };
		for (int i = 0; i < perks.length; i++) {
			page.findViewById(perks[i]).performClick();
			assertEquals(opened[i].getName(), nextStarted(page).getComponent().getClassName());
		}
		OrderWoFreeActivity order = open(page, R.id.btn_open_now);
		assertEquals("乐阅流量畅读服务订购", text(order, R.id.tv_wo_title));
		assertEquals(PHONE, text(order, R.id.et_phone_num));
		order.findViewById(R.id.tv_sendcode).performClick();
		// After a code is sent, the button shows a countdown text.
		waitFor(() -> text(order, R.id.tv_sendcode).equals("重新获取（59）"));
		type(order, R.id.et_code, "123456");
		order.findViewById(R.id.btn_open).performClick();
		waitFor(() -> "订购失败，该号码未订购".equals(toast()));
		assertFalse(order.isFinishing());
		// The refusal leaves the order page open and App.status at 0.
		assertEquals(0, ((App) RuntimeEnvironment.getApplication()).status);
	}

	@Test
	public void activatingNeedsAUnicomNumberThatHasThePackage() throws Exception {
		OrderWoFreeActivity bind = open(servicePage(), R.id.tv_wofree_bind);
		assertEquals("乐阅流量畅读服务激活", text(bind, R.id.tv_wo_title));
		type(bind, R.id.et_phone_num, "13800000001");
		type(bind, R.id.et_code, "1234");
		bind.findViewById(R.id.btn_open).performClick();
		// The non-matching number is refused at once, with no wait; the prefilled number then gets
		// the backend's refusal.
		assertEquals("联通号码有误", toast());
		type(bind, R.id.et_phone_num, PHONE);
		bind.findViewById(R.id.btn_open).performClick();
		waitFor(() -> "该号码未订购流量包".equals(toast()));
		assertFalse(bind.isFinishing());
	}

	@Test
	public void unsubscribingANumberWithoutThePackageIsRefused() throws Exception {
		WoFreeActivity page = servicePage();
		// what the page's "退订" opens (it shows only while a package is open)
		new UnsubsDialog(page).show();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		UnsubsWoFreeActivity unsubs = openNext(page);
		assertEquals(PHONE, text(unsubs, R.id.et_phone_num));
		unsubs.findViewById(R.id.tv_sendcode).performClick();
		waitFor(() -> "该号码未订购此业务".equals(toast()));
		// The toast is reset so the next wait can only be met by the toast from submitting the
		// code, not the one from sending it.
		ShadowToast.reset();
		type(unsubs, R.id.et_code, "1234");
		unsubs.findViewById(R.id.btn_open).performClick();
		waitFor(() -> "该号码未订购此业务".equals(toast()));
		waitServed("/unsubscribebyphone/11/" + PHONE);
		assertFalse(unsubs.isFinishing());
		// The refusal must not be followed by an update of the monthly record.
		assertFalse(backend.getServed().toString().contains("woreadMonthRecord/update"));
	}

	/** UnicomPayActivity as ReaderActivity.mBuyBook opens it for a chapter of a carrier book. */
	private static ActivityController<UnicomPayActivity> payPage(int action) throws Exception {
		// A plain activity plays the reader. open starts the pay page from it, and the started
		// intent builds the real pay activity, whose controller is returned so the test can
		// destroy it.
		login();
		Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
		BookInfo info = new BookInfo();
		info.bookId = 1001;
		info.outBookId = "W1001";
		info.bookName = "浮生六记";
		Book book = Book.getReadBook(info, Book.SOURCE_UNICOM, true, false, 0);
		UnicomPayActivity.open(reader, book, "卷一 闺房记乐", "1", "1001", "100101", action, 10);
		return Robolectric.buildActivity(UnicomPayActivity.class, nextStarted(reader)).setup();
	}

	/** The carrier page the WebView was given, fetched through the stand-in; it sends the app back. */
	private static void followCarrierPage(UnicomPayActivity pay) throws Exception {
		WebView web = pay.getWebView();
		String html;
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The return link is the first url= value up to a double quote; its HTML-escaped
		// ampersands are turned back into & before the WebView client gets it as a navigation
		// request.
		Matcher back = Pattern.compile("url=([^\"]+)\"").matcher(html);
		// The fetched page is the assertion message, so a missing link shows what came back.
		assertTrue(html, back.find());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back.group(1).replace("&amp;", "&"));
	}

	@Test
	public void bindingThePhoneAtTheCarrierIsRefused() throws Exception {
		ActivityController<UnicomPayActivity> controller = payPage(UnicomPayActivity.PAGE_TYPE_BINDOPER);
		UnicomPayActivity pay = controller.get();
		assertEquals("您尚未绑定手机或绑定已失效", text(pay, R.id.pay_tip));
		pay.findViewById(R.id.buy_btn).performClick();
		waitFor(() -> shadowOf(pay.getWebView()).getLastLoadedUrl() != null);
		// The bind URL must carry actionFlag=1 and a word-character access token among its
		// parameters.
		assertTrue(shadowOf(pay.getWebView()).getLastLoadedUrl().matches(
				"http://iread\\.wo\\.com\\.cn/api/bindOper\\.action\\?actionFlag=1&.*accessToken=\\w+&.*"));
		followCarrierPage(pay);
		assertEquals("绑定手机失败,请重试！", toast());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.buy_btn).getVisibility());
		controller.destroy();
	}

	@Test
	public void orderingAChapterAtTheCarrierFails() throws Exception {
		ActivityController<UnicomPayActivity> controller = payPage(UnicomPayActivity.PAGE_TYPE_ORDER);
		UnicomPayActivity pay = controller.get();
		View buy = pay.findViewById(R.id.buy_btn);
		// the chapter isn't covered by a carrier monthly order: the fee view shows
		waitFor(() -> buy.isShown());
		buy.performClick();
		assertTrue(shadowOf(pay.getWebView()).getLastLoadedUrl().startsWith(
				"http://iread.wo.com.cn/api/order.action?accessToken="));
		followCarrierPage(pay);
		assertEquals("购买失败", toast());
		// A failed purchase closes the page and must broadcast BUY_FAIL; the loop ORs over every
		// broadcast sent during the test.
		assertTrue(pay.isFinishing());
		boolean failSent = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			failSent |= "com.quavivex.android.action.BUY_FAIL".equals(sent.getAction());
		}
		assertTrue(failSent);
		controller.destroy();
	}
}
