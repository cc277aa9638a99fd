package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;

import com.quavivex.android.LYReader.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.stream.Collectors;
import org.robolectric.Robolectric;

/** The e-book store: its home, subjects, section lists, search and my e-books. */
public class EBookStoreTest extends EBookTestCase {

	@Test
	public void storeHomeShowsItsSectionsAndOpensSubjectListAndBook() throws Exception {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_bookShelf).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.iv_menu).performClick();
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.ll_ebook).performClick();
		ShoppingMallActivity mall = openNext(main);

		waitText(mall, "联通用户专区");
		assertTrue(texts(mall).containsAll(Arrays.asList("重磅推荐", "新书推荐", "山居笔记", "人间词话", "江城旧事")));

		// The first banner is the subject 古典散文 with its books.
		ViewPager banner = (ViewPager) mall.findViewById(R.id.vp_banner);
		banner.getChildAt(0).performClick();
		SubjectDetailActivity subject = openNext(mall);
		waitText(subject, "山居笔记");
		assertEquals(Arrays.asList("古典散文", "古典散文", "浮生六记", "免费", "山居笔记", "10乐豆"),
				texts(subject).stream().filter(t -> t.matches("古典散文|浮生六记|山居笔记|免费|\\d+乐豆")).collect(Collectors.toList()));

		// 更多 of 重磅推荐 lists that section; a book opens its detail.
		tapRow(mall, "更多");
		EBookListActivity list = openNext(mall);
		waitText(list, "人间词话");
		assertTrue(texts(list).containsAll(Arrays.asList("重磅推荐", "山居笔记", "10乐豆", "2乐豆")));
		tapRow(list, "人间词话");
		assertEquals("1002", nextStarted(list).getStringExtra(EBookInfoActivity2.EBOOK_ID));
	}
}
