package com.quavivex.android.LYReader.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.quavivex.android.LYReader.BackendTestCase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** What the read-circle, article and album tests share: list rows, pictures from the camera or the gallery. */
public abstract class CircleTestCase extends BackendTestCase {

	/** A small JPEG, as a camera or the gallery would leave it. */
	public static File picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** A picture in the gallery's folder. */
	public static File picture(String name) throws Exception {
		return picture(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name));
	}

	/** What the gallery (ACTION_PICK) returns: a content Uri whose row names the picture's file. */
	public static Intent galleryResult(File file) {
		Gallery.paths.put(file.getName(), file.getPath());
		ShadowContentResolver.registerProviderInternal("media", new Gallery());
		return new Intent().setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(file.getName()).build());
	}

	/** Answers the picture the camera was started for: it writes the file EXTRA_OUTPUT names. */
	public static void takePicture(Activity activity, Intent camera) throws Exception {
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** The media provider's rows of the pictures the tests put in the gallery. */
	public static class Gallery extends ContentProvider {
		static final Map<String, String> paths = new HashMap<String, String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {paths.get(uri.getLastPathSegment())});
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
