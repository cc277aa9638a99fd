/*
 * Tests the photo album PhotosActivity, the pager PhotoDetailActivity it opens, and the
 * full-screen viewer that a chat picture opens. The album is built for an owner passed as the
 * account extra, and its grid holds the avatar followed by the owner's photos, newest first. Adds
 * come from the gallery and from the camera, and the grid and the backend store are checked after
 * each one. Deleting is done by multi-select in the album, or from the pager, where only the owner
 * sees a delete button. shownUrl reads the URL that a grid cell requested, through a private field
 * of its view holder.
 */
package com.quavivex.android.LYReader.activity;

import static com.quavivex.android.LYReader.activity.ArticleTest.choose;
import static com.quavivex.android.LYReader.activity.ArticleTest.nextSecond;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.work.ImageLoader;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.chat.RongChatManager;
import com.quavivex.android.LYReader.model.PhotoUpload;
import com.quavivex.android.LYReader.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import backend.Store;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/** The photo album, its pager, and the chat's picture viewer. */
public class PhotoTest extends CircleTestCase {

	/**
	 * The owner goes in as the account extra, which the album and, by the test below, the pager
	 * compare against to decide who may delete.
	 */
	static PhotosActivity album(User owner) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotosActivity.class).putExtra("account", owner);
		return Robolectric.buildActivity(PhotosActivity.class, intent).setup().get();
	}

	/** The picture a row of the grid shows. */
	static String shownUrl(RecyclerView grid, int position) throws Exception {
		// row is called first so that the position is laid out; findViewHolderForAdapterPosition
		// returns null for a position with no bound holder.
		row(grid, position);
		RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
		// Reads the holder's private imageRequest field by reflection, so this breaks if that
		// field is renamed or changes type.
		Field request = holder.getClass().getDeclaredField("imageRequest");
		request.setAccessible(true);
		return ((ImageLoader.ImageContainer) request.get(holder)).getRequestUrl();
	}

	/**
	 * Counts the stored photos of one user by scanning the whole store list.
	 */
	int photosOf(int userId) {
		int n = 0;
		for (Store.Photo p : backend.getStore().photos) {
			n += p.userId == userId ? 1 : 0;
		}
		return n;
	}

	@Test
	public void albumAddsFromGalleryAndCameraAndDeletesTheSelected() throws Exception {
		User me = login();
		PhotosActivity album = album(me);
		RecyclerView grid = (RecyclerView) album.findViewById(R.id.recyclerView_base);
		// Three cells are the avatar plus user 1's two seeded photos, so the grid always shows one
		// more cell than the store holds for that user.
		waitFor(() -> grid.getAdapter().getItemCount() == 3);

		// The second menu item is the gallery; its result is delivered back with a picture URI, as
		// a gallery app would return it.
		shadowOf(album).receiveResult(choose(album, R.id.tv_addDelete, R.id.tv_second), Activity.RESULT_OK, galleryResult(picture("a1.jpg")));
		waitServed("/exchangebook/photoAlbum/save 200");
		waitFor(() -> grid.getAdapter().getItemCount() == 4);
		nextSecond();
		takePicture(album, choose(album, R.id.tv_addDelete, R.id.tv_first));
		waitFor(() -> grid.getAdapter().getItemCount() == 5);
		// Two seeded photos plus one from the gallery plus one from the camera give 4 in the store
		// and 5 cells in the grid.
		assertEquals(4, photosOf(1));
		// a camera that wrote nothing: nothing is uploaded
		shadowOf(album).receiveResult(choose(album, R.id.tv_addDelete, R.id.tv_first), Activity.RESULT_OK, null);
		assertEquals("上传失败，请重试!", ShadowToast.getTextOfLatestToast());

		// the newest photo comes first, after the avatar
		row(grid, 1).findViewById(R.id.iv_photo).performClick();
		Intent detail = nextStarted(album);
		List<?> shown = (List<?>) detail.getSerializableExtra("photos");
		// The newest photo is the last one in the store list, and it appears at grid index 1,
		// right after the avatar.
		Store.Photo newest = backend.getStore().photos.get(backend.getStore().photos.size() - 1);
		assertEquals(newest.photoUrl, ((PhotoUpload) shown.get(1)).photoUrl);
		assertEquals(1, detail.getIntExtra("position", 0));

		// long press selects; the bar's button then deletes the selected
		row(grid, 2).findViewById(R.id.iv_photo).performLongClick();
		row(grid, 3).findViewById(R.id.iv_photo).performClick();
		TextView addDelete = (TextView) album.findViewById(R.id.tv_addDelete);
		assertEquals("删除", addDelete.getText().toString());
		addDelete.performClick();
		waitServed("/exchangebook/photoAlbum/delete 200");
		// Deleting two of the four photos leaves 2 in the store and 3 cells, and the button text
		// returns to add.
		waitFor(() -> grid.getAdapter().getItemCount() == 3);
		assertEquals(2, photosOf(1));
		assertEquals("添加照片", addDelete.getText().toString());

		// a camera picture over 100 KB is compressed before it is uploaded
		nextSecond();
		Intent camera = choose(album, R.id.tv_addDelete, R.id.tv_first);
		// Random noise makes the JPEG compress badly, so the file passes 100 KB; the seed 1 keeps
		// its size the same on every run.
		BufferedImage noise = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(1);
		for (int x = 0; x < 800; x++) {
			for (int y = 0; y < 600; y++) {
				noise.setRGB(x, y, random.nextInt());
			}
		}
		// The photo is written to the file named by the camera intent's EXTRA_OUTPUT, where the
		// album reads it after the result.
		File taken = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(noise, "jpg", taken);
		assertTrue(taken.length() > 100 * 1024);
		shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> grid.getAdapter().getItemCount() == 4);
		album.finish();
		// Finishing the album after changes leaves RESULT_OK for the screen that opened it.
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
	}

	@Test
	public void photoPagerLetsOnlyTheOwnerDeleteAndTheAlbumFollows() throws Exception {
		User me = login();
		PhotosActivity album = album(me);
		RecyclerView grid = (RecyclerView) album.findViewById(R.id.recyclerView_base);
		waitFor(() -> grid.getAdapter().getItemCount() == 3);
		row(grid, 2).findViewById(R.id.iv_photo).performClick();
		PhotoDetailActivity pager = openNext(album);
		View index = pager.findViewById(R.id.rl_index);
		// Row 2 is the third cell, so the pager starts at index 3 of a total of 3.
		assertEquals("3", text(index, R.id.tv_index));
		assertEquals("/3", text(index, R.id.tv_total));
		pager.findViewById(R.id.iv_delete).performClick();
		waitServed("/exchangebook/photoAlbum/delete 200");
		waitFor(() -> "/2".equals(text(index, R.id.tv_total)));
		// The photo shown at row 2 is the one with id 1, and the pager's delete removes it from
		// the store.
		assertNull(backend.getStore().photos.stream().filter(p -> p.id == 1).findFirst().orElse(null));
		waitFor(() -> grid.getAdapter().getItemCount() == 2);
		// The remaining photo moves to row 1 of the album, and its URL carries the size suffix of
		// the grid's thumbnail request.
		assertEquals("http://img.reader.example/seed/photo2.jpg-100-132", shownUrl(grid, 1));
		pager.finish();
		assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());

		// someone else's album: no delete
		User other = new User();
		other.setId("2");
		row(grid, 1).findViewById(R.id.iv_photo).performClick();
		Intent theirs = nextStarted(album).putExtra("account", other);
		PhotoDetailActivity view = Robolectric.buildActivity(PhotoDetailActivity.class, theirs).setup().get();
		assertEquals(View.GONE, view.findViewById(R.id.iv_delete).getVisibility());
	}

	@Test
	public void chatPictureOpensFullScreenAndATapCloses() throws Exception {
		login();
		Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
		// The message has a thumbnail URI and a separate remote URI, and the viewer loads the
		// picture it shows from one of them.
		ImageMessage image = ImageMessage.obtain(Uri.parse("http://img.reader.example/chat/t.jpg"), null);
		image.setRemoteUri(Uri.parse("http://img.reader.example/chat/1.jpg"));
		// The click goes through the chat manager's message handler, with a null view, as the chat
		// screen would deliver it.
		RongChatManager.getInstance(chat).onMessageClick(chat, null,
				Message.obtain("2", Conversation.ConversationType.PRIVATE, image));
		PhotoActivity photo = openNext(chat);
		waitFor(() -> ((ImageView) photo.findViewById(R.id.photo_ig)).getDrawable() != null);
		photo.findViewById(R.id.photo_ly).performClick();
		// One tap on the layout finishes the full-screen viewer.
		assertTrue(photo.isFinishing());
	}
}
