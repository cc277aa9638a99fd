/*
 * Checks the main screen's side jobs through Robolectric: the menu's post editor and bookshelf
 * popup, the version check and update download, the carrier dialog and base-url choice, the Mine
 * tab's rows, web pages and their script bridge, pushed messages and the share board. Tests run
 * real activities against the backend, change its store inside synchronized blocks and read its
 * log of served requests. Popups, dialogs and toasts are found through Robolectric's shadows.
 * latestPopup and webView find views that cannot be reached by id, and push sends a message
 * broadcast and then drains the main looper so receivers have run before the assertions.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.BackendTestCase;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.ThirdShareActivity;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.fragment.MineFragment2;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.widget.AppUpdateDialog;
import com.quavivex.android.LYReader.widget.WoFreeDialog;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.Store;

/** The main screen's own jobs, its "Mine" tab, the web pages, pushed messages and sharing. */
public class MainScreenTest extends BackendTestCase {

	private static PopupWindow latestPopup() {
		// Popups are tracked on the application's shadow rather than on an activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Depth-first search that returns the first WebView in the tree, or null when there is none.
	 */
	private static WebView webView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = webView(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	@Test
	public void menuOpensThePostEditorAndTheBookshelfPopup() throws Exception {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the editor opens with the first circle, once the circles have loaded
		final Intent[] editor = new Intent[1];
		// The click is retried on every poll until one actually starts an activity, since an early
		// click starts nothing.
		waitFor(() -> {
			main.findViewById(R.id.iv_menu).performClick();
			return (editor[0] = shadowOf(main).getNextStartedActivity()) != null;
		});
		assertEquals(ArticleReleaseActivity2.class.getName(), editor[0].getComponent().getClassName());

		main.findViewById(R.id.rb_bookShelf).performClick();
		// Parallel arrays pair each popup item with the activity it must start; after each choice
		// the popup must also be closed.
		int[] items = {R.id.ll_find, R.id.ll_scan, R.id.ll_ebook};
		Class<?>[] opened = {FindBooksActivity.class, ScanBookActivity.class, ShoppingMallActivity.class};
		for (int i = 0; i < items.length; i++) {
			main.findViewById(R.id.iv_menu).performClick();
			PopupWindow popup = latestPopup();
			assertTrue(popup.isShowing());
			popup.getContentView().findViewById(items[i]).performClick();
			assertEquals(opened[i].getName(), nextStarted(main).getComponent().getClassName());
			assertFalse(popup.isShowing());
		}
	}

	@Test
	public void updateDialogOnlyForANewerVersionAndItsDownload() throws Exception {
		login();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitServed("/client/getVersion 200");
		Dialog shown = ShadowDialog.getLatestDialog();
		// The stored version is not newer, so the check ends without an update dialog.
		assertFalse(shown instanceof AppUpdateDialog);

		// The store is changed under its own lock, as every store write in this class is.
		synchronized (backend.getStore()) {
			backend.getStore().client("leyuereader").versionNum = 2;
		}
		// The served-log size is taken first so that only this run's requests are searched.
		final int before = backend.getServed().size();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		// the package is downloaded from versionUrl; the stand-in has none newer to give, so the
		// download fails and the dialog offers it again
		update.findViewById(R.id.tv_confirm).performClick();
		// Confirm hides the update buttons during the download, and they come back once the
		// download ends.
		assertEquals(View.GONE, update.findViewById(R.id.ll_update).getVisibility());
		waitFor(() -> update.findViewById(R.id.ll_update).getVisibility() == View.VISIBLE);
		assertTrue(backend.getServed().subList(before, backend.getServed().size()).toString()
				.contains("GET www.reader.example/download/leyuereader.apk 404"));
		// A failed download leaves no package file in Volley's cache directory.
		assertFalse(new File(Volley.getInstance().getCacheDirectoryFile(), "leyue2.apk").exists());
		update.findViewById(R.id.load_btn_cancel).performClick();
		assertFalse(update.isShowing());
	}

	@Test
	public void carrierDialogAndBaseUrlSwitch() throws Exception {
		login();
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator("46001");
		shadowOf(tm).setLine1Number("+8613100000001");
		App app = App.getInstance();
		// With status at -1 the next MainActivity shows the carrier dialog and runs the check,
		// which ends with status 0.
		app.status = -1;
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(ShadowDialog.getLatestDialog() instanceof WoFreeDialog);
		// no month record for this phone: not ordered, the direct host
		waitFor(() -> app.status == 0);
		assertEquals("http://www.books.example/api", app.baseUrl);

		// an unsubscribed record is checked with the carrier, which has no order: reset to 0
		Store.MonthRecord record = new Store.MonthRecord();
		record.phoneNum = "13100000001";
		record.userId = 1;
		record.status = 2;
		synchronized (backend.getStore()) {
			backend.getStore().monthRecords.add(record);
		}
		Robolectric.buildActivity(MainActivity.class).setup();
		waitServed("/order/woreadMonthRecord/update 200");
		synchronized (backend.getStore()) {
			assertEquals(0, record.status);
		}
		// The line number +8613100000001 is queried without its leading +86.
		assertTrue(backend.getServed().toString().contains("/rest/openread/fee/getPkgOrdered/11/13100000001/"));
	}

	@Test
	public void mineRowsOpenTheirScreensWithTheirExtras() throws Exception {
		login();
		MainActivity main = mainOnTab(R.id.rb_mine);
		// Parallel arrays pair each Mine row with the activity its click must start.
		int[] rows = {R.id.iv_mineHead, R.id.rl_wofree, R.id.rl_myAccount, R.id.rl_myBookReplace, R.id.ll_focue,
				R.id.ll_friend, R.id.rl_baoyue, R.id.rl_my_vip, R.id.tv_myOrder, R.id.tv_mall, R.id.tv_feedback,
				R.id.tv_setting, R.id.tv_recommend};
		Class<?>[] opened = {UserInfoActivity.class, WoFreeActivity.class, MyAccountActivity.class,
				MyBookReplaceActivity.class, MyFocuedActivity.class, TogetherActivity.class, BaoyueActivity.class,
				OpenVipActivity.class, MyBookCartActivity.class, IntergralShoppingActivity.class,
				FeedbackActivity.class, SetUpActivity.class, ApplyRecomment.class};
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			Intent intent = nextStarted(main);
			assertEquals(opened[i].getName(), intent.getComponent().getClassName());
			// Only these three rows pass the user as the account extra, and its id must be the
			// logged-in user's "1".
			if (rows[i] == R.id.rl_myBookReplace || rows[i] == R.id.ll_focue || rows[i] == R.id.ll_friend) {
				assertEquals("1", ((User) intent.getSerializableExtra("account")).getId());
			}
			if (rows[i] == R.id.tv_recommend) {
				assertEquals(MineFragment2.RECOMMEND_URL, intent.getStringExtra(ApplyRecomment.GOTO_THIRD_PARTY_URL_TAG));
				assertEquals(MineFragment2.RECOMMEND_TITLE, intent.getStringExtra(ApplyRecomment.EXTRA_TITLE));
			}
		}
	}

	@Test
	public void recommendationAndInAppPagesLoadForTheUser() throws Exception {
		login();
		MainActivity main = mainOnTab(R.id.rb_mine);
		main.findViewById(R.id.tv_recommend).performClick();
		ApplyRecomment recommend = openNext(main);
		WebView page = (WebView) recommend.findViewById(R.id.webView);
		// The page loads with ?custom=1 appended to the recommendation url.
		assertEquals(MineFragment2.RECOMMEND_URL + "?custom=1", shadowOf(page).getLastLoadedUrl());
		Object bridge = shadowOf(page).getJavascriptInterface("java4js");
		// The shadow returns only an Object, so the bridge's methods are called and inspected by
		// reflection; getBaseUrl must give the app's base url plus a slash.
		assertEquals(App.getInstance().getBaseUrl() + "/", bridge.getClass().getMethod("getBaseUrl").invoke(bridge));
		// Without @JavascriptInterface the method is not exposed to page script on API 17 and
		// later.
		assertTrue(bridge.getClass().getMethod("setContent", String.class).isAnnotationPresent(JavascriptInterface.class));

		WoFreeActivity woFree = Robolectric.buildActivity(WoFreeActivity.class).setup().get();
		woFree.findViewById(R.id.iv_yuedian_800).performClick();
		UrlActivity url = openNext(woFree);
		assertEquals("沃阅读", ((TextView) url.findViewById(R.id.tv_title)).getText().toString());
		// The WebView is found by walking the decor view, and its last loaded url is read.
		String shown = shadowOf(webView(url.getWindow().getDecorView())).getLastLoadedUrl();
		assertEquals("http://iread.wo.com.cn/pps/Rriu6r?custom=1", shown);
		// the carrier's page lists its books
		try (InputStream in = new URL(shown).openStream()) {
			// The loaded url is opened and its body read as UTF-8.
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html, html.contains("江城旧事"));
		}
	}

	private static void push(String json) {
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, json);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushedMessageIsStoredAndListedWithItsCount() throws Exception {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View msgIcon = main.findViewById(R.id.iv_mainMsg);
		// The icon's selected state marks unread messages.
		assertFalse(msgIcon.isSelected());
		push("{\"msgSource\":3,\"operateType\":\"12\",\"topicId\":1001,\"topicName\":\"新书上架\","
				+ "\"description\":\"《浮生六记》免费读\",\"recordTime\":\"2024-05-10 10:00:00\"}");
		assertTrue(msgIcon.isSelected());

		msgIcon.performClick();
		PopupWindow popup = latestPopup();
		assertEquals("1", ((TextView) popup.getContentView().findViewById(R.id.tv_secretCount)).getText().toString());
		popup.getContentView().findViewById(R.id.ll_secret).performClick();
		// Opening the secret row clears user "1"'s unread count before the inbox opens.
		assertEquals(0, AppPreferences.getInstance().getReminderMsgNum("1"));
		QuavivexMsgActivity inbox = openNext(main);
		RecyclerView list = (RecyclerView) inbox.findViewById(R.id.recyclerView_base);
		// Without a measure and a layout the RecyclerView has no child views, and getChildAt(0)
		// would return null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		View row = list.getChildAt(0);
		assertEquals("《浮生六记》免费读", ((TextView) row.findViewById(R.id.tv_msgcontent)).getText().toString());
		assertEquals("新书上架", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		row.performClick();
		Intent book = nextStarted(inbox);
		assertEquals(EBookInfoActivity2.class.getName(), book.getComponent().getClassName());
		// The message's topicId 1001 is passed on as the string ebookId extra.
		assertEquals("1001", book.getStringExtra("ebookId"));

		// with push turned off in the settings, a message is dropped
		SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		((CheckBox) setUp.findViewById(R.id.receive_check)).setChecked(false);
		push("{\"msgSource\":2,\"description\":\"不该收到\"}");
		// The dropped message neither adds to the count nor reaches the inbox, which still holds
		// one row.
		assertEquals(0, AppPreferences.getInstance().getReminderMsgNum("1"));
		QuavivexMsgActivity again = Robolectric.buildActivity(QuavivexMsgActivity.class).setup().get();
		assertEquals(1, ((RecyclerView) again.findViewById(R.id.recyclerView_base)).getAdapter().getItemCount());
	}

	@Test
	public void shareIsCancelledAndTheBoardCloses() throws Exception {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The login-time score post and its toast finish first, so the toast count taken next is a
		// steady baseline.
		waitServed("/score/postscore 200");
		shadowOf(Looper.getMainLooper()).idle();
		int toasts = ShadowToast.shownToastCount();
		ThirdShareActivity.builderShare().setTitle("活着").setContent("一本好书").setUrl("http://www.reader.example/b/1")
				.setImageUrl("http://img.reader.example/seed/cover1.png").share(main);
		ThirdShareActivity board = openNext(main);
		board.findViewById(R.id.tv_shareWXFriend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(board.isFinishing());
		// The first target closes the board and shows no toast.
		assertEquals(toasts, ShadowToast.shownToastCount());

		ThirdShareActivity.builderShare().setTitle("活着").share(main);
		board = openNext(main);
		board.findViewById(R.id.tv_shareQQ).performClick();
		// The second target shows the download prompt string and still closes the board.
		assertEquals(board.getString(R.string.download_qq), ShadowToast.getTextOfLatestToast());
		assertTrue(board.isFinishing());
	}
}
