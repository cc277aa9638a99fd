package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.widget.LabelLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** My profile and its editor: UserInfoActivity, UserInfoEditActivity and the birthday picker. */
public class ProfileTest extends PeopleTestCase {

	@Test
	public void myProfileIsEditedSavedAndShownBack() throws Exception {
		MainActivity main = mainOnTab(MINE);
		main.findViewById(R.id.iv_mineHead).performClick();
		UserInfoActivity profile = openNext(main);
		assertEquals("书虫小林", text(profile, R.id.tv_userName));
		assertTrue(text(profile, R.id.tv_userAge).endsWith("岁·双鱼座"));
		assertEquals(2, ((LabelLayout) profile.findViewById(R.id.ll_label)).getChildCount());

		profile.findViewById(R.id.tv_menu).performClick();
		UserInfoEditActivity edit = openNext(profile);
		assertFalse(edit.findViewById(R.id.tv_menu).isEnabled());
		((EditText) edit.findViewById(R.id.et_name)).setText("林小书");
		((EditText) edit.findViewById(R.id.et_signat)).setText("周末换书");
		edit.findViewById(R.id.ll_female).performClick();
		assertTrue(edit.findViewById(R.id.tv_menu).isEnabled());
		edit.findViewById(R.id.tv_menu).performClick();

		waitFor(edit::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		Store.User stored = backend.getStore().user(1);
		assertEquals("林小书", stored.nickname);
		assertEquals("周末换书", stored.introduce);
		assertEquals(2, stored.sex);
		waitFor(() -> "林小书".equals(text(profile, R.id.tv_userName)));
	}
}
