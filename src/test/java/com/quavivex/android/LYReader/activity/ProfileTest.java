/*
 * Tests my own profile screen and its editor: editing and saving the name, signature and sex,
 * uploading a camera avatar through the crop screen, picking a birthday on wheels, and the
 * editor's input limits. Each test reaches the editor the way a user does, from the main screen's
 * avatar and then the profile's menu. Results from the camera, the crop screen and the age picker
 * are delivered back to the editor by hand, in the order the editor starts them.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.widget.LabelLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.Store;

/** My profile and its editor: UserInfoActivity, UserInfoEditActivity and the birthday picker. */
public class ProfileTest extends PeopleTestCase {

	@Test
	public void myProfileIsEditedSavedAndShownBack() throws Exception {
		MainActivity main = loggedInOnTab(MINE);
		main.findViewById(R.id.iv_mineHead).performClick();
		UserInfoActivity profile = openNext(main);
		// The profile shows seed user 1's name, an age ending in the star sign, two labels and the
		// city read from the backend.
		assertEquals("书虫小林", text(profile, R.id.tv_userName));
		assertTrue(text(profile, R.id.tv_userAge).endsWith("岁·双鱼座"));
		assertEquals(2, ((LabelLayout) profile.findViewById(R.id.ll_label)).getChildCount());
		waitFor(() -> "北京市·北京".equals(text(profile, R.id.tv_address)));

		profile.findViewById(R.id.tv_menu).performClick();
		UserInfoEditActivity edit = openNext(profile);
		// Save stays disabled until a field changes.
		assertFalse(edit.findViewById(R.id.tv_menu).isEnabled());
		((EditText) edit.findViewById(R.id.et_name)).setText("林小书");
		((EditText) edit.findViewById(R.id.et_signat)).setText("周末换书");
		// Picking female and changing the text enables save.
		edit.findViewById(R.id.ll_female).performClick();
		assertTrue(edit.findViewById(R.id.tv_menu).isEnabled());
		edit.findViewById(R.id.tv_menu).performClick();

		waitFor(edit::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		Store.User stored = backend.getStore().user(1);
		assertEquals("林小书", stored.nickname);
		assertEquals("周末换书", stored.introduce);
		// Sex is stored as 2 for female.
		assertEquals(2, stored.sex);
		// The profile still open below the editor picks up the new name once the editor has saved
		// and closed.
		waitFor(() -> "林小书".equals(text(profile, R.id.tv_userName)));
	}

	/** Opens the editor from my profile as the program does. */
	private UserInfoEditActivity openEditor() throws Exception {
		MainActivity main = loggedInOnTab(MINE);
		main.findViewById(R.id.iv_mineHead).performClick();
		UserInfoActivity profile = openNext(main);
		profile.findViewById(R.id.tv_menu).performClick();
		return openNext(profile);
	}

	@Test
	public void avatarFromTheCameraIsCutAndUploaded() throws Exception {
		UserInfoEditActivity edit = openEditor();
		edit.findViewById(R.id.iv_camera).performClick();
		// The dialog's first option is the camera.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_first).performClick();
		Intent camera = nextStarted(edit);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes to the file named in EXTRA_OUTPUT, so a small JPEG is written there
		// before a result with no data is returned.
		File photo = new File(camera.<android.net.Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);

		// A camera result is not uploaded directly; it is first sent to the crop screen.
		Intent cut = nextStarted(edit);
		assertEquals(PhotoCutActivity.class.getName(), cut.getComponent().getClassName());
		// The crop screen returns the path of the cropped image, which is then uploaded.
		shadowOf(edit).receiveResult(cut, Activity.RESULT_OK, new Intent().putExtra("bitmapCutPath", photo.getPath()));
		waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String url = backend.getStore().user(1).photoUrl;
		// The uploaded avatar's URL is on the store's image host, and the same URL is written to
		// both the store and the in-memory account.
		assertTrue(url.startsWith("http://" + Store.IMAGE_HOST + "/upload/"));
		assertEquals(url, AccountManager.getInstance().getCurrentUser().getPhotoUrl());
		// The editor stays open after the avatar upload.
		assertFalse(edit.isFinishing());
	}

	@Test
	public void birthdayIsPickedOnTheWheels() throws Exception {
		UserInfoEditActivity edit = openEditor();
		edit.findViewById(R.id.ll_age).performClick();
		Intent started = nextStarted(edit);
		AgeActivity age = Robolectric.buildActivity(AgeActivity.class, started).setup().get();
		// The picker gets the year of the stored birthday, 1990.
		assertEquals(1990, started.getIntExtra("year", 0));
		turn(age.findViewById(R.id.wv_year), 1);
		// One step on the year wheel gives 1991, and two steps on the month wheel give month 5;
		// the star sign follows the picked month and day.
		turn(age.findViewById(R.id.wv_month), 2);
		assertEquals("金牛座", text(age, R.id.tv_constellation));
		age.findViewById(R.id.tv_menu).performClick();
		// The result is the full birthday string built from the three wheels.
		assertEquals("1991-05-12", shadowOf(age).getResultIntent().getStringExtra("birthday"));

		giveResult(edit, age);
		assertEquals("1991", text(edit, R.id.tv_year));
		assertEquals("5", text(edit, R.id.tv_month));
		assertEquals("金牛座", text(edit, R.id.tv_constellation));
		// A new birthday counts as a change, so save becomes enabled.
		assertTrue(edit.findViewById(R.id.tv_menu).isEnabled());
	}

	@Test
	public void editorRefusesAnEmptyNameAndANinthTag() throws Exception {
		UserInfoEditActivity edit = openEditor();
		((EditText) edit.findViewById(R.id.et_name)).setText(" ");
		edit.findViewById(R.id.tv_menu).performClick();
		assertEquals("用户昵称不可为空", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		edit.findViewById(R.id.tv_label).performClick();
		RecyclerView labels = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_base);
		// Nine taps on label rows: the ninth is refused with a toast, since at most eight labels
		// may be picked.
		for (int i = 0; i < 9; i++) {
			row(labels, i).performClick();
		}
		assertEquals("最多只可选择8个标签", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		// Confirming the dialog shows only the eight accepted labels.
		assertEquals(8, ((LabelLayout) edit.findViewById(R.id.ll_label)).getChildCount());
		// No request to user 1's profile endpoint was served, because the refused save never
		// reached the backend.
		assertFalse(backend.getServed().toString().contains("api/exchangebook/user/1 "));
	}
}
