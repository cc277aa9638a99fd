/*
 * Drives the reading-circle article screens under Robolectric: an article's web page and the
 * JavaScript bridge object that page calls, two article editors, the user's own article list, and
 * another user's article list. Helpers call bridge methods by reflection the way the page script
 * would, simulate taps and picture choices, and idle the main looper or wait for served requests
 * so that async work finishes before the asserts run. The tests check the resulting views, started
 * Intents and returned results, and also the backend store's topics, uploads, follows and
 * deletions. The ids and counts asserted (circle 3, topic 4, two-topic lists) come from the
 * backend's seed data.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.ThirdShareActivity;
import com.quavivex.android.LYReader.model.PopularItem;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import backend.Store;

/** An article's page and its bridge, posting with either editor, my articles and someone's articles. */
public class ArticleTest extends CircleTestCase {

	/** Calls a method of the page's bridge object as the page's script does. */
	static void bridge(WebView wv, String name, Object... args) throws Exception {
		// The bridge is the object registered on the WebView under the name
		// ArticleDetailActivity.LEYUE.
		Object leyue = shadowOf(wv).getJavascriptInterface(ArticleDetailActivity.LEYUE);
		// Methods are matched by name alone, so the first declared method with that name is called
		// and overloads are not told apart.
		for (Method m : leyue.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				// The page's script can only reach methods annotated with JavascriptInterface, so
				// an unannotated match fails here instead of passing silently.
				assertTrue(name, m.isAnnotationPresent(JavascriptInterface.class));
				// setAccessible allows the call even when the bridge class or method is not
				// public.
				m.setAccessible(true);
				m.invoke(leyue, args);
				// Runs the work the call posted to the main thread, such as UI changes and
				// broadcasts, before the caller asserts.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached only when no declared method has the given name.
		throw new AssertionError("no bridge call " + name);
	}

	static void tap(View v) {
		// A DOWN and an UP at (5,5), 20 ms apart, form a tap; idling 500 ms afterwards lets any
		// delayed tap handling run.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The picture chooser's first (camera) or second (gallery) choice: the Intent it starts. */
	static Intent choose(Activity activity, int button, int choice) throws Exception {
		// The button opens a chooser dialog, and choice is the id of the dialog entry to press
		// (tv_first or tv_second).
		activity.findViewById(button).performClick();
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
		return nextStarted(activity);
	}

	/** Pictures are named by the second: the next one waits for a new name. */
	static void nextSecond() throws Exception {
		// Picture file names have one-second resolution, so two pictures taken in the same second
		// would get the same name; this polls until the timestamp name changes.
		String now = FileUtils.getTimestampName();
		waitFor(() -> !now.equals(FileUtils.getTimestampName()));
	}

	/** The content of the popup window the screen shows, once it shows. */
	static View popup() throws Exception {
		// Waits for the application shadow to record a popup window, then returns the content of
		// the newest one.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static ReadingCircleActivity circleHome(int id) throws Exception {
		// Only the id is set on the circle passed as the extra, and the screen loads the rest
		// itself.
		PopularItem circle = new PopularItem();
		circle.id = id;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadingCircleActivity.class)
				.putExtra(ReadingCircleActivity.READCIRCLE, circle);
		ReadingCircleActivity home = Robolectric.buildActivity(ReadingCircleActivity.class, intent).setup().get();
		RecyclerView topics = (RecyclerView) home.findViewById(R.id.recyclerView_base);
		// More than one adapter item means the topics have loaded beyond the first item.
		waitFor(() -> topics.getAdapter().getItemCount() > 1);
		return home;
	}

	@Test
	public void articlePageAndEachCallOfItsBridge() throws Exception {
		login();
		ReadingCircleActivity home = circleHome(3);
		RecyclerView topics = (RecyclerView) home.findViewById(R.id.recyclerView_base);
		// The first topic row opens that topic's article page.
		row(topics, 0).findViewById(R.id.ll_root).performClick();
		ArticleDetailActivity detail = openNext(home);
		WebView wv = (WebView) detail.findViewById(R.id.wv);
		String url = shadowOf(wv).getLastLoadedUrl();
		// The page URL carries the logged-in user id 1 and topic id 3.
		assertEquals("http://www.reader.example/api/views/app/readcircle/topic.html?userId=1&topicId=3", url);
		// The backend serves the page; it must contain the topic's text and a script call to
		// leyue.praiseSuccess(), which shows that the page talks through the bridge.
		try (InputStream in = new URL(url).openStream()) {
			String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			assertTrue(page, page.contains("三体里最喜欢的一段") && page.contains("leyue.praiseSuccess()"));
		}

		// Index 1 and two comma-separated URLs give a two-page pager opened at the second page.
		bridge(wv, "previewImage", 1, "http://img.reader.example/a.png,http://img.reader.example/b.png");
		ImagesActivity images = openNext(detail);
		ViewPager pager = (ViewPager) ((ViewGroup) images.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		ImageView photo = (ImageView) pager.getChildAt(0).findViewById(R.id.pv_photoItem);
		// The tap is tested only once the picture has loaded.
		waitFor(() -> photo.getDrawable() != null);
		tap(photo);
		assertTrue(images.isFinishing());

		// join, praise and comment are told to the circle home through its broadcasts
		bridge(wv, "joinReadcircle", 3);
		TextView join = (TextView) home.findViewById(R.id.sl_root).findViewById(R.id.tv_join);
		// After joining, the button offers to quit.
		assertEquals("退出", join.getText().toString());
		bridge(wv, "praiseSuccess");
		bridge(wv, "commentSuccess");
		View first = row(topics, 0);
		// Praise and comment each raise the first row's counts to 1.
		assertEquals("1", text(first, R.id.tv_praiseCount));
		assertEquals("1", text(first, R.id.tv_replyCount));

		// Each launch call is checked through the Intent it starts.
		bridge(wv, "lanuchUserInfo", "1");
		assertEquals(UserInfoActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
		bridge(wv, "lanuchUserInfo", "2");
		// The id of another user is passed as the userId extra.
		assertEquals("2", nextStarted(detail).getStringExtra("userId"));
		bridge(wv, "lanuchBookInfo", 2, 5);
		Intent book = nextStarted(detail);
		assertEquals(BookInfoActivity2.class.getName(), book.getComponent().getClassName());
		// The second argument becomes the bookId extra.
		assertEquals(5, book.getIntExtra("bookId", 0));
		bridge(wv, "lanuchReadcircleList", 3);
		assertEquals(3, nextStarted(detail).getIntExtra(ReadcircleListActivity.READCIRCLE, 0));
		// Sharing the page's URL opens the share screen.
		bridge(wv, "fnshareUrl", url, "三体里最喜欢的一段", "", "");
		assertEquals(ThirdShareActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
		bridge(wv, "finish");
		assertTrue(detail.isFinishing());
	}

	@Test
	public void currentEditorPostsAndTheTopicShowsInTheCircleMyArticlesAndSomeonesArticles() throws Exception {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the circle index request for user 1 to be answered with status 200.
		waitServed("/readcircle/readcircle/indexNew/1 200");
		main.findViewById(R.id.iv_menu).performClick();
		ArticleReleaseActivity2 editor = openNext(main);
		View send = editor.findViewById(R.id.tv_menu);
		send.performClick();
		// Sending checks the title first, then a content length of at least 32 characters, then a
		// cover picture, so each step fixes one check and triggers the next.
		assertEquals("标题不可为空", ShadowToast.getTextOfLatestToast());
		((EditText) editor.findViewById(R.id.et_title)).setText("读书笔记");
		EditText content = (EditText) editor.findViewById(R.id.et_descript);
		content.setText("太短");
		send.performClick();
		assertEquals("文章内容不可少于32字", ShadowToast.getTextOfLatestToast());
		content.setText("一本书在不同的人手里有不同的故事，换书让故事继续流传下去，也让读书的人彼此认识。");
		send.performClick();
		assertEquals("请上传一张封面图", ShadowToast.getTextOfLatestToast());

		// an emoji from the panel goes in at the cursor as a picture of its code
		content.requestFocus();
		// The cursor goes to the end, so the emoji is expected at the end of the text.
		content.setSelection(content.length());
		editor.findViewById(R.id.iv_emoji).performClick();
		// Idles 300 ms so the panel's delayed show takes effect.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		View panel = editor.findViewById(R.id.ev_emoji);
		assertEquals(View.VISIBLE, panel.getVisibility());
		ViewPager emojiPages = (ViewPager) panel.findViewById(R.id.vp_emoji);
		((ViewGroup) emojiPages.getChildAt(0)).getChildAt(0).performClick();
		// The first emoji key inserts the first code from the emojiesCode array, shown as a single
		// ImageSpan.
		String code = editor.getResources().getStringArray(R.array.emojiesCode)[0];
		assertTrue(content.getText().toString().endsWith(code));
		assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class).length);
		// the panel's delete key takes the whole emoji back out; a second one goes in
		String before = content.getText().toString();
		((ViewGroup) emojiPages.getChildAt(0)).getChildAt(20).performClick();
		// Child 20 of the first page is the delete key, and it removes all characters of the code,
		// not just one.
		assertEquals(before.substring(0, before.length() - code.length()), content.getText().toString());
		((ViewGroup) emojiPages.getChildAt(0)).getChildAt(0).performClick();

		// three photos (gallery, camera, gallery); the middle one is removed in the preview
		ViewGroup photos = (ViewGroup) editor.findViewById(R.id.gl_photos);
		// Each nextSecond between two pictures gives each picture its own file name.
		shadowOf(editor).receiveResult(choose(editor, R.id.iv_photo, R.id.tv_second), Activity.RESULT_OK, galleryResult(picture("g1.jpg")));
		nextSecond();
		takePicture(editor, choose(editor, R.id.iv_photo, R.id.tv_first));
		nextSecond();
		shadowOf(editor).receiveResult(choose(editor, R.id.iv_photo, R.id.tv_second), Activity.RESULT_OK, galleryResult(picture("g2.jpg")));
		assertEquals(3, photos.getChildCount());
		photos.getChildAt(1).performClick();
		PhotoDetailReleaseActivity preview = openNext(editor);
		// The preview shows the tapped thumbnail's position, 2 of 3.
		assertEquals("2", text(preview.findViewById(R.id.rl_index), R.id.tv_index));
		assertEquals("/3", text(preview.findViewById(R.id.rl_index), R.id.tv_total));
		preview.findViewById(R.id.iv_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, photos.getChildCount());

		// a book I want, from the book picker
		editor.findViewById(R.id.iv_book).performClick();
		BookReleaseSelectActivity picker = openNext(editor);
		RecyclerView wants = (RecyclerView) picker.findViewById(R.id.rv_myLook);
		// Waits until the picker's list holds at least two books before taking the first one.
		waitFor(() -> wants.getAdapter().getItemCount() >= 2);
		String bookName = text(row(wants, 0), R.id.tv_bookName);
		row(wants, 0).performClick();
		picker.findViewById(R.id.tv_confirm).performClick();
		// The picker's result is handed to the editor by hand, which is how the editor learns the
		// chosen book.
		shadowOf(editor).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(bookName, text(editor.findViewById(R.id.rl_recommend), R.id.tv_bookName));

		// another circle from the circle picker
		editor.findViewById(R.id.rl_type).performClick();
		waitServed("/readcircle/readcircle/list 200");
		RecyclerView circles = (RecyclerView) popup().findViewById(R.id.recyclerView_base);
		// The second circle in the picker, 历史人文, becomes the article's circle.
		row(circles, 1).performClick();
		assertEquals("历史人文", text(editor.findViewById(R.id.rl_type), R.id.tv_circleType));

		send.performClick();
		Intent list = nextStarted(editor);
		// After posting, the editor starts the circle list for circle 2, the one picked.
		assertEquals(2, list.getIntExtra(ReadcircleListActivity.READCIRCLE, 0));
		Store.Topic posted = backend.getStore().topics.get(backend.getStore().topics.size() - 1);
		assertEquals("读书笔记", posted.title);
		assertTrue(posted.content.endsWith(code));
		assertEquals(2, posted.readcircleId);
		assertEquals(1, posted.pics.size());
		// The posted topic records the picked book, so resourceType is 2.
		assertEquals(2, posted.resourceType);
		// the article's page names the picked book
		try (InputStream in = new URL("http://www.reader.example/api/views/app/readcircle/topic.html?userId=1&topicId=" + posted.id).openStream()) {
			String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			assertTrue(page, page.contains(">" + bookName + "</p>"));
		}
		// The cover's URL path must match an upload stored by the backend.
		assertTrue(backend.getStore().upload(new URL(posted.topicPic).getPath()).length > 0);

		// in the circle, in my articles and, for another reader, in someone's articles
		ReadcircleListActivity circle = Robolectric.buildActivity(ReadcircleListActivity.class, list).setup().get();
		RecyclerView circleTopics = (RecyclerView) circle.findViewById(R.id.recyclerView_base);
		// The circle, my articles and the other reader's view each list two topics, with the new
		// one first.
		waitFor(() -> circleTopics.getAdapter().getItemCount() == 2);
		assertEquals("读书笔记", text(row(circleTopics, 0), R.id.tv_title));
		RecyclerView mine = (RecyclerView) Robolectric.buildActivity(ArticlesReleasedActivity.class).setup().get()
				.findViewById(R.id.recyclerView_base);
		waitFor(() -> mine.getAdapter().getItemCount() == 2);
		assertEquals("读书笔记", text(row(mine, 0), R.id.tv_title));

		// The second user views the first user's articles.
		login("13800000002", "reader02");
		User author = new User();
		author.setId("1");
		author.setNickname("书虫小林");
		Intent others = new Intent(RuntimeEnvironment.getApplication(), OtherArticlesReleasedActivity.class).putExtra("account", author);
		OtherArticlesReleasedActivity theirs = Robolectric.buildActivity(OtherArticlesReleasedActivity.class, others).setup().get();
		RecyclerView theirTopics = (RecyclerView) theirs.findViewById(R.id.recyclerView_base);
		waitFor(() -> theirTopics.getAdapter().getItemCount() == 2);
		assertEquals("读书笔记", text(row(theirTopics, 0), R.id.tv_title));
		TextView follow = (TextView) theirs.findViewById(R.id.tv_attention);
		// User 2 already follows the author, so the first tap unfollows, and the store confirms
		// it.
		assertEquals("已关注", follow.getText().toString());
		follow.performClick();
		waitFor(() -> "关注".equals(follow.getText().toString()));
		assertTrue(!backend.getStore().user(2).follows.contains(1));
	}

	@Test
	public void olderEditorJoinsThenPostsWithACroppedCoverAndTheCircleHomeShowsIt() throws Exception {
		login();
		ReadingCircleActivity home = circleHome(3);
		home.findViewById(R.id.iv_menu).performClick();
		// Joining through the menu dialog starts the older editor, and its Intent is reused below
		// to return the result to the circle home.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_join).performClick();
		Intent start = nextStarted(home);
		ArticleReleaseActivity editor = Robolectric.buildActivity(ArticleReleaseActivity.class, start).setup().get();
		((EditText) editor.findViewById(R.id.et_title)).setText("星空");
		((EditText) editor.findViewById(R.id.et_descript)).setText("仰望星空，脚踏实地。");
		editor.findViewById(R.id.tv_menu).performClick();
		// This editor requires a cover before anything else.
		assertEquals("您还没设置封面", ShadowToast.getTextOfLatestToast());

		// the cover: camera, then cropped (style 1), rotated and confirmed
		takePicture(editor, choose(editor, R.id.fl_cover, R.id.tv_first));
		Intent cutStart = nextStarted(editor);
		// The camera picture goes to the crop screen in style 1.
		assertEquals(1, cutStart.getIntExtra("style", 0));
		PhotoCutActivity cut = Robolectric.buildActivity(PhotoCutActivity.class, cutStart).setup().get();
		cut.findViewById(R.id.iv_rotate).performClick();
		cut.findViewById(R.id.tv_confirm).performClick();
		assertTrue(cut.isFinishing());
		shadowOf(editor).receiveResult(cutStart, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
		// Once a cover is set, its placeholder is hidden.
		assertEquals(View.GONE, editor.findViewById(R.id.ll_cover).getVisibility());
		nextSecond();
		shadowOf(editor).receiveResult(choose(editor, R.id.iv_addPhoto, R.id.tv_second), Activity.RESULT_OK, galleryResult(picture("g3.jpg")));
		assertEquals(1, ((ViewGroup) editor.findViewById(R.id.ll_addPhoto)).getChildCount());

		// the circle switch lists the circles I joined
		editor.findViewById(R.id.tv_title).performClick();
		waitServed("/readcircle/readcircle/add/1 200");
		ListView joined = (ListView) popup();
		// After joining, the user belongs to three circles.
		assertEquals(3, joined.getAdapter().getCount());

		editor.findViewById(R.id.tv_menu).performClick();
		waitFor(() -> editor.isFinishing());
		Intent result = shadowOf(editor).getResultIntent();
		// The editor's result carries the new topic's id.
		Store.Topic posted = backend.getStore().topic(result.getIntExtra("topicId", 0));
		assertEquals("星空", posted.title);
		assertEquals(1, posted.pics.size());
		// Handing the result to the circle home makes it query that topic and put it at the top of
		// its list.
		shadowOf(home).receiveResult(start, shadowOf(editor).getResultCode(), result);
		waitServed("/readcircle/topic/query/" + posted.id);
		RecyclerView topics = (RecyclerView) home.findViewById(R.id.recyclerView_base);
		waitFor(() -> "星空".equals(text(row(topics, 0), R.id.tv_title)));
		// The circle's article count rises to 2.
		assertEquals("2", text(home.findViewById(R.id.sl_root), R.id.tv_articleCount));
	}

	@Test
	public void myArticlesDeletesOneAndTellsTheCaller() throws Exception {
		login();
		ArticlesReleasedActivity mine = Robolectric.buildActivity(ArticlesReleasedActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ArticlesReleasedActivity.class).putExtra("requestCode", 3)).setup().get();
		RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerView_base);
		// User 1 has a single article, topic 4.
		waitFor(() -> list.getAdapter().getItemCount() == 1);
		row(list, 0).findViewById(R.id.rl_root).performClick();
		assertEquals(4, nextStarted(mine).getIntExtra(ArticleDetailActivity.TOPIC_ID, 0));
		row(list, 0).findViewById(R.id.tv_delete).performClick();
		waitServed("/readcircle/topic/delete 200");
		waitFor(() -> list.getAdapter().getItemCount() == 0);
		// Deleting removes the topic from the store.
		assertEquals(null, backend.getStore().topic(4));
		mine.finish();
		// Once the screen finishes, its result is RESULT_OK, which tells the caller its list
		// changed.
		assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
	}
}
