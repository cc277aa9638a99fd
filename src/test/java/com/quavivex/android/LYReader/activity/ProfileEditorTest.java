/*
 * Tests the older profile editor UserInfoActivity2 by opening each picker it starts, making a
 * choice, and delivering the picker's result back to the editor. openPicker starts whatever
 * activity the editor's last intent named and keeps that intent in a one-slot array, so the test
 * can read its extras. Emotion and occupation are rows of a list, school and year are a text field
 * and a wheel, and region is three wheels over a bundled database. The last test then saves the
 * whole profile and checks the stored fields.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.widget.GridLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** The older profile editor UserInfoActivity2 and the pickers it opens for results. */
public class ProfileEditorTest extends PeopleTestCase {

	/** Opened with the extra its own launch puts (its only caller, MineFragment, is hosted by nothing). */
	private UserInfoActivity2 openEditor() throws Exception {
		MainActivity main = loggedInOnTab(MINE);
		// launch passes the current account, which the editor shows as its starting values.
		UserInfoActivity2.launch(main, AccountManager.getInstance().getCurrentUser());
		return openNext(main);
	}

	/**
	 * The class is read from the started intent's component, and T is inferred from the variable
	 * the result is assigned to, so a wrong type fails with a ClassCastException.
	 */
	private static <T extends android.app.Activity> T openPicker(android.app.Activity caller, Intent[] started) throws Exception {
		// The started intent goes into the caller's array so the test can check its extras after
		// the picker is built.
		started[0] = nextStarted(caller);
		@SuppressWarnings("unchecked")
		Class<T> c = (Class<T>) Class.forName(started[0].getComponent().getClassName());
		return Robolectric.buildActivity(c, started[0]).setup().get();
	}

	private static void clickRow(android.app.Activity list, int position) {
		row((RecyclerView) list.findViewById(R.id.recyclerView_base), position).performClick();
	}

	@Test
	public void emotionIsPickedFromItsList() throws Exception {
		UserInfoActivity2 editor = openEditor();
		assertEquals("单身", text(editor, R.id.tv_emotion));
		editor.findViewById(R.id.rl_emotion).performClick();
		Intent[] started = new Intent[1];
		EmotionActivity emotion = openPicker(editor, started);
		// Row 1 of the emotion list is the status the editor shows afterwards.
		clickRow(emotion, 1);
		giveResult(editor, emotion);
		assertEquals("恋爱中", text(editor, R.id.tv_emotion));
	}

	@Test
	public void occupationIsPickedFromItsList() throws Exception {
		UserInfoActivity2 editor = openEditor();
		assertEquals("通信/电子", text(editor, R.id.tv_occupation));
		editor.findViewById(R.id.rl_occupation).performClick();
		Intent[] started = new Intent[1];
		OccupationActivity occupation = openPicker(editor, started);
		// Type 2 is what the editor passes to the occupation picker.
		assertEquals(2, started[0].getIntExtra("type", 0));
		// Row 13 of the occupation list is the one the editor then shows, replacing the seeded
		// occupation.
		clickRow(occupation, 13);
		giveResult(editor, occupation);
		assertEquals("学生", text(editor, R.id.tv_occupation));
	}

	@Test
	public void schoolAndEntranceYearGoThereAndBack() throws Exception {
		UserInfoActivity2 editor = openEditor();
		editor.findViewById(R.id.rl_school).performClick();
		Intent[] started = new Intent[1];
		SchoolActivity school = openPicker(editor, started);
		((EditText) school.findViewById(R.id.et_school)).setText("清华大学");
		// Turning the year wheel up by 35 items lands on the year shown as 2005.
		turn(school.findViewById(R.id.wv_year), 35);
		assertEquals("2005年", text(school, R.id.tv_time));
		school.findViewById(R.id.tv_menu).performClick();
		giveResult(editor, school);
		// The editor joins the school name with the last two digits of the year and the grade
		// suffix.
		assertEquals("清华大学05级", text(editor, R.id.tv_school));

		// Opened again, the picker reads the name and the year back out of what it returned.
		editor.findViewById(R.id.rl_school).performClick();
		// The same array is reused, since only the newest started intent matters here.
		SchoolActivity again = openPicker(editor, started);
		// On reopening, the picker splits the editor's joined text back into the name and the
		// year.
		assertEquals("清华大学", text(again, R.id.et_school));
		assertEquals("2005年", text(again, R.id.tv_time));
	}

	@Test
	public void regionIsPickedFromTheBundledDatabaseAndSaved() throws Exception {
		UserInfoActivity2 editor = openEditor();
		waitServed("/exchangebook/userHobby/query/1/hobbys 200");
		// The three hobbies are loaded before saving, so the save keeps them.
		waitFor(() -> ((GridLayout) editor.findViewById(R.id.gl_interest)).getChildCount() == 3);
		editor.findViewById(R.id.rl_address).performClick();
		Intent[] started = new Intent[1];
		AddressActivity address = openPicker(editor, started);
		// The address picker starts on the first entries of all three wheels.
		waitFor(() -> "北京市 北京市 东城区".equals(text(address, R.id.tv_address)));
		// One step on the province wheel moves to the next province and resets the city and
		// district wheels to their first entries.
		turn(address.findViewById(R.id.wv_province), 1);
		assertEquals("上海市 上海市 黄浦区", text(address, R.id.tv_address));
		address.findViewById(R.id.tv_menu).performClick();
		giveResult(editor, address);
		// The editor shows only province and city, joined by a dot, with the last character of the
		// city dropped.
		assertEquals("上海市·上海", text(editor, R.id.tv_address));

		((EditText) editor.findViewById(R.id.et_userName)).setText("小林");
		editor.findViewById(R.id.tv_menu).performClick();
		waitFor(editor::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		Store.User stored = backend.getStore().user(1);
		// The district picked on the wheels is what gets saved, as its code 310101.
		assertEquals(310101, stored.cityId);
		assertEquals("小林", stored.nickname);
		// Fields not touched in this test keep their seeded values after the save.
		assertEquals("单身", stored.emotion);
		assertEquals(2, stored.job);
		// The saved city also reaches the in-memory account, not just the backend.
		assertTrue(AccountManager.getInstance().getCurrentUser().getCityId() == 310101);
	}
}
