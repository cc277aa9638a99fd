/*
 * Robolectric tests that drive book publishing from a synthesized EAN-13 barcode through to the
 * stored release and the shelves, checking the screens and the backend's store after each step.
 * barcode draws the code as a boolean grid in screen orientation. frame rotates that grid into an
 * NV21 camera frame for the sensor, and openedCamera reads the camera that the scan screen opened
 * from the CameraManager singleton, so the shadow camera can deliver that frame. A gallery PNG
 * built from the same grid tests the pick-from-gallery path. Other tests cover an ISBN the book
 * API rejects, and the book picker handing its choice back through a local broadcast.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.camera.CameraManager;
import com.quavivex.android.LYReader.fragment.MinePublishBookFragment;
import com.quavivex.android.LYReader.model.Book2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.imageio.ImageIO;

import backend.Store;

/** Scanning a book's barcode and publishing it; the picker's search grid and scan result. */
public class PublishBookTest extends BookSwapTestCase {

	/** 围城: a record of the book API that the market doesn't hold yet. */
	private static final String ISBN = "9787020090006";

	/** The barcode as the screen shows it, w x h, black bars on white, centred. */
	private static boolean[][] barcode(int w, int h) {
		// The bar block is requested at three fifths of the width and a quarter of the height, so
		// for 400x300 the writer is asked for 240x75. The loops below use the matrix's own size
		// rather than those numbers.
		BitMatrix bars = new EAN13Writer().encode(ISBN, BarcodeFormat.EAN_13, w * 3 / 5, h / 4);
		boolean[][] dark = new boolean[h][w];
		// Integer halving centres the block; with a 240-wide matrix in 400, left is 80. An odd
		// leftover puts the spare pixel on the right.
		int left = (w - bars.getWidth()) / 2;
		int top = (h - bars.getHeight()) / 2;
		for (int y = 0; y < bars.getHeight(); y++) {
			for (int x = 0; x < bars.getWidth(); x++) {
				// BitMatrix.get takes (x, y) while the grid is indexed row first.
				dark[top + y][left + x] = bars.get(x, y);
			}
		}
		return dark;
	}

	/**
	 * The camera's preview frame (NV21, the sensor's orientation) of the barcode: the sensor is
	 * turned by the preview's display orientation against the screen.
	 */
	private static byte[] frame(Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width;
		int h = size.height;
		int orientation = CameraManager.getInstance().getDisplayOrientation();
		// At 90 or 270 the screen is the sensor frame turned a quarter, so the screen-side grid is
		// built with width and height swapped.
		boolean turned = orientation == 90 || orientation == 270;
		boolean[][] screen = turned ? barcode(h, w) : barcode(w, h);
		// NV21 holds a w*h luma plane followed by interleaved chroma of half that size. Filling
		// everything with 128 leaves the chroma neutral grey, and the loop then overwrites only
		// the luma bytes.
		byte[] data = new byte[w * h * 3 / 2];
		Arrays.fill(data, (byte) 128);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// This maps each sensor pixel back to the screen grid. At 90, sensor (x, y) reads
				// screen row x, column h-1-y, so for 640x480 sensor (0, 0) reads screen[0][479].
				// At 270 it reads row w-1-x, column y, and any other angle is taken unrotated.
				boolean dark = orientation == 90 ? screen[x][h - 1 - y]
						: orientation == 270 ? screen[w - 1 - x][y] : screen[y][x];
				// 16 and 235 are the video-range luma levels for black and white.
				data[y * w + x] = (byte) (dark ? 16 : 235);
			}
		}
		return data;
	}

	private static Camera openedCamera() throws Exception {
		// This reads the private field named camera by reflection, so renaming that field breaks
		// the test.
		Field f = CameraManager.class.getDeclaredField("camera");
		f.setAccessible(true);
		return (Camera) f.get(CameraManager.getInstance());
	}

	@Test
	public void scannedBarcodeIsPublishedAndShowsOnMyShelfAndInTheNewestList() throws Exception {
		login();
		ScanBookActivity scan = fromShelfMenu(R.id.ll_scan);
		// Android makes the preview surface; the camera then hands in its frames.
		SurfaceView surface = (SurfaceView) scan.findViewById(R.id.sv_scan);
		// The fake holder does not create a surface by itself, so each registered callback is told
		// it exists; the camera is expected to be open only after this.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		Camera camera = openedCamera();
		assertNotNull(camera);
		// The frame goes to the preview callback that the scanner registered; decoding it is what
		// starts the publish screen checked next.
		shadowOf(camera).invokePreviewCallback(frame(camera));
		PublishBookActivity publish = openNext(scan);
		assertEquals(ISBN, publish.getIntent().getStringExtra("book_isbn"));

		waitShown(publish.findViewById(R.id.book_name_tv), "围城");
		((EditText) publish.findViewById(R.id.release_content)).setText("九成新，可换");
		publish.findViewById(R.id.btn_publish).performClick();
		// Publishing answers asynchronously, so the reward dialog is polled for rather than read
		// at once.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(shown(dialog.getWindow().getDecorView()).contains("恭喜您获得100积分奖励!"));
		Store.Book book = backend.getStore().bookByKey(ISBN);
		assertTrue(backend.getStore().releases.stream()
				.anyMatch(r -> r.bookId == book.id && r.userId == 1 && "九成新，可换".equals(r.content)));
		dialog.findViewById(R.id.btn_close).performClick();
		// Closing the reward dialog starts the book's detail screen, keyed by the id the store
		// gave the published book.
		Intent detail = nextStarted(publish);
		assertEquals(book.id, detail.getIntExtra("bookId", 0));

		MainActivity main = mainOnTab(R.id.rb_bookShelf);
		waitShown(page(main, MinePublishBookFragment.class), "围城");
		NewBookListActivity newest = launch(NewBookListActivity.class, NewBookListActivity::lanuch);
		waitShown(newest.findViewById(R.id.recyclerView_base), "围城|钱锺书");
	}

	@Test
	public void galleryPictureOfTheBarcodeIsAnsweredToTheScreenThatAskedForACode() throws Exception {
		// As the picker's scan option starts it: for a result.
		ScanBookActivity scan = launch(ScanBookActivity.class, ScanBookActivity::lanuchForResult);
		scan.findViewById(R.id.tv_menu).performClick();
		// The gallery is never really opened; the test answers the pick intent itself below.
		Intent pick = shadowOf(scan).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		boolean[][] dark = barcode(400, 300);
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 400; x++) {
				image.setRGB(x, y, dark[y][x] ? 0x000000 : 0xffffff);
			}
		}
		File picture = File.createTempFile("barcode", ".png");
		ImageIO.write(image, "png", picture);
		// This delivers the result as the gallery would, with the file's URI as the picked data.
		shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Decoding the image runs asynchronously, and the screen finishes only after setting its
		// result.
		waitFor(scan::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals(ISBN, shadowOf(scan).getResultIntent().getStringExtra(ScanBookActivity.RESULTSTRING));
		picture.delete();
	}

	@Test
	public void anIsbnTheBookApiDoesNotKnowOffersToScanAgain() throws Exception {
		login();
		// This ISBN is one the book API does not know, so the empty view with its retry action
		// appears.
		PublishBookActivity publish = launch(PublishBookActivity.class, a -> PublishBookActivity.open(a, "9787111111113"));
		waitFor(() -> publish.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		publish.findViewById(R.id.tv_retry).performClick();
		assertEquals(ScanBookActivity.class.getName(), nextStarted(publish).getComponent().getClassName());
		assertTrue(publish.isFinishing());
	}

	@Test
	public void pickerSearchGridAndScanResultSaveTheBookAndHandItBack() throws Exception {
		login();
		// A one-element array lets the anonymous receiver store the broadcast book where the
		// lambdas below can read it.
		final Book2[] picked = new Book2[1];
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
				new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						picked[0] = (Book2) intent.getSerializableExtra("bookinfo");
					}
				}, new IntentFilter("article_select"));
		BookSearchResultActivity grid = launch(BookSearchResultActivity.class, a -> BookSearchResultActivity.lanuch(a, "路遥"));
		RecyclerView books = (RecyclerView) grid.findViewById(R.id.recyclerView_base);
		row(books, "平凡的世界").performClick();
		grid.findViewById(R.id.tv_confirm).performClick();
		waitFor(() -> picked[0] != null);
		assertEquals("平凡的世界", picked[0].getBookName());
		assertEquals(backend.getStore().bookByKey("9787530216781").id, picked[0].getId().intValue());

		// Its scan option: the scanner answers the code, which the scan result page looks up.
		picked[0] = null;
		BookSearchResultActivity again = launch(BookSearchResultActivity.class, a -> BookSearchResultActivity.lanuch(a, "路遥"));
		again.findViewById(R.id.iv_menu).performClick();
		Intent scan = shadowOf(again).getNextStartedActivity();
		assertEquals(ScanBookActivity.class.getName(), scan.getComponent().getClassName());
		// This stands in for the scanner's answer, with the code under RESULTSTRING.
		shadowOf(again).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(ScanBookActivity.RESULTSTRING, ISBN));
		BookScanResultActivity result = openNext(again);
		waitShown(result.findViewById(R.id.rl_scanResult), "围城");
		result.findViewById(R.id.tv_confirm).performClick();
		waitFor(() -> picked[0] != null);
		assertEquals(backend.getStore().bookByKey(ISBN).id, picked[0].getId().intValue());
	}
}
