/*
 * Turns content and file Uris into readable file paths, decodes images at reduced size, re-encodes
 * them as JPEG under a byte or pixel limit, and writes the results to files or the cache
 * directory. Path-based decoding first reads only the image bounds and then picks a power-of-two
 * sample size, so large files are decoded at a fraction of their size. compressImage and
 * readScaledBytes then scale further with createScaledBitmap before encoding. compressImage,
 * readScaledBytes and the exact-size decode recycle every intermediate bitmap they create. Several
 * public methods are plain aliases of another.
 */
package com.quavivex.android.LYReader.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.quavivex.android.LYReader.base.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片工具：Uri 转路径、按尺寸解码、压缩、保存
 */
public class ImageUtils {

	/** 压缩时图片最长边的上限 */
	private static final int MAX_SIDE = 1280;

	private ImageUtils() {
	}

	/**
	 * Uri 对应的文件路径。file Uri 直接取路径；content Uri 先查媒体库的 DATA 列，查不到时把内容复制到
	 * 缓存目录再返回副本的路径；都失败时返回 null。
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A Uri without a scheme is handled like a file Uri, so a bare path parsed as a Uri comes
		// back as that path.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			// Only the DATA column is requested. A provider that throws here, returns no cursor or
			// returns no row falls through to copying the content.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				String path = index >= 0 ? cursor.getString(index) : null;
				// The column can be missing (index -1), empty, or point to a file that no longer
				// exists. Only the path of an existing file is returned; every other case copies
				// the content.
				if (path != null && new File(path).exists()) {
					return path;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs before copyToCache and also on the early return, so the cursor is closed on
			// every path.
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached when the query failed, found no row or gave no usable path. The result is the
		// cached copy's path, or null if copying failed.
		return copyToCache(context, uri);
	}

	/** 同 getPathFromUri */
	public static String getRealPathFromUri(Context context, Uri uri) {
		return getPathFromUri(context, uri);
	}

	/** 同 getPathFromUri */
	public static String getImagePath(Activity activity, Uri uri) {
		return getPathFromUri(activity, uri);
	}

	/**
	 * 压缩图片：长边不超过 1280，JPEG 质量逐步降低直到不超过 maxBytes (最低 10)，写到 dst
	 */
	public static boolean compressImage(String src, String dst, int maxBytes) {
		// Example: a 4000x3000 file decodes with sample 2 to 2000x1500. Its long side of 2000
		// exceeds 1280, so it is scaled to 1280x960 before encoding. A missing or undecodable
		// source returns false without writing dst.
		Bitmap bitmap = decodeBitmap(src, MAX_SIDE, MAX_SIDE);
		if (bitmap == null) {
			return false;
		}
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longSide > MAX_SIDE) {
			// Both sides are scaled by MAX_SIDE/longSide in integer arithmetic, which keeps the
			// aspect ratio. A 3000x1000 image decodes at sample 1, because 1000/2 is below 1280,
			// and then becomes 1280x426. Math.max(1, …) keeps a very thin side from rounding to
			// zero.
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * MAX_SIDE / longSide),
					Math.max(1, bitmap.getHeight() * MAX_SIDE / longSide), true);
			// createScaledBitmap can hand back the same object when the size is unchanged.
			// Recycling only a distinct source keeps the bitmap still in use alive.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		// Encoding has to finish before the recycle that follows, because it reads the pixels.
		byte[] data = compressToJpeg(bitmap, maxBytes);
		bitmap.recycle();
		return writeFile(data, new File(dst));
	}

	/** 同 compressImage */
	public static boolean compressImageToFile(String src, String dst, int maxBytes) {
		return compressImage(src, dst, maxBytes);
	}

	/**
	 * 文件存在且不超过 maxBytes
	 */
	public static boolean isFileSizeWithin(String path, int maxBytes) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		// isFile is false for directories and missing paths. The limit is in bytes and inclusive.
		return file.isFile() && file.length() <= maxBytes;
	}

	/** 同 isFileSizeWithin */
	public static boolean isFileWithinLimit(String path, int maxBytes) {
		return isFileSizeWithin(path, maxBytes);
	}

	/**
	 * 按目标尺寸采样解码 (结果不小于目标尺寸的一半)；失败时返回 null
	 */
	public static Bitmap decodeBitmap(String path, int width, int height) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills only outWidth and outHeight and allocates no pixels. Both stay
		// non-positive when the file cannot be decoded as an image.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// The second pass decodes at 1/sample of each side.
		options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 同 decodeBitmap(path, width, height)；exactSize 为 true 时再缩放到正好 width x height
	 */
	public static Bitmap decodeBitmap(String path, int width, int height, boolean exactSize) {
		Bitmap bitmap = decodeBitmap(path, width, height);
		// Stretches to exactly width x height without keeping the aspect ratio. It is skipped when
		// either target is non-positive or the size already matches.
		if (bitmap != null && exactSize && width > 0 && height > 0
				&& (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	public static Bitmap decodeBitmap(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** 同 decodeBitmap(path, width, height) */
	public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		return decodeBitmap(path, reqWidth, reqHeight);
	}

	/**
	 * 解码后像素数不超过 maxPixels 的 JPEG 数据；失败时返回 null
	 */
	public static byte[] readScaledBytes(int maxPixels, String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Example: with maxPixels 1000000 and a 4000x3000 file, sample 2 gives 2000x1500 = 3000000
		// and sample 4 gives 1000x750 = 750000, so decoding uses 4. The long cast keeps the
		// product from overflowing int.
		while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// If the decoded bitmap still has more than maxPixels pixels, scaling both sides by
		// sqrt(maxPixels / pixels) keeps the aspect ratio and brings the count to about maxPixels.
		// Otherwise the bitmap is encoded as decoded.
		double scale = Math.sqrt((double) maxPixels / ((long) bitmap.getWidth() * bitmap.getHeight()));
		if (scale < 1) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output is always JPEG at quality 90, whatever the source format was.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		bitmap.recycle();
		return out.toByteArray();
	}

	/**
	 * 保存为 JPEG；recycle 为 true 时保存后回收 bitmap
	 */
	public static boolean saveBitmap(Bitmap bitmap, File file, boolean recycle) {
		if (bitmap == null || file == null) {
			return false;
		}
		// Encodes into memory first so the bitmap can be recycled before the disk write. The
		// return value comes only from writeFile.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		if (recycle) {
			bitmap.recycle();
		}
		return writeFile(out.toByteArray(), file);
	}

	/**
	 * 以 fileName 保存到程序缓存的 img 目录，返回文件路径
	 */
	public static String saveBitmap(Bitmap bitmap, String fileName) throws IOException {
		// Unlike the File overload, this one throws IOException, never recycles the bitmap and
		// replaces any existing file with the same name.
		File dir = new File(App.getInstance().getCacheDir(), "img");
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file = new File(dir, fileName);
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			// The stream is closed even when compress throws.
			out.close();
		}
		return file.getAbsolutePath();
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Returns the drawable's own bitmap, not a copy, so recycling it also affects the
		// drawable.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1; clamping to 1 gives createBitmap a valid
		// size. setBounds makes the whole drawable render into that area.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 灰度副本 (不可购买的商品封面)
	 */
	public static Bitmap filter(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// The result is a new bitmap. The source is left untouched and not recycled, so the caller
		// owns both.
		Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(gray);
		ColorMatrix matrix = new ColorMatrix();
		// Zero saturation maps every pixel to its grey level while the paint draws it.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return gray;
	}

	private static int calculateSampleSize(int width, int height, int reqWidth, int reqHeight) {
		int sample = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return sample;
		}
		// Doubles while both halved sides would still reach the request, so sampling never takes
		// either side below it. Example: 4000x3000 for 1280x1280 stops at 2, because the next step
		// would give 1000x750. A non-positive request means no sampling.
		while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample;
	}

	private static byte[] compressToJpeg(Bitmap bitmap, int maxBytes) {
		int quality = 90;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Each pass lowers the quality by 10 and re-encodes: 90, 80, …, 10, for at most nine
		// encodings. The loop stops at 10 even if the data is still over maxBytes, and that last
		// result is returned.
		while (out.size() > maxBytes && quality > 10) {
			quality -= 10;
			// Clearing the buffer makes each size check measure one encoding only.
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}

	private static boolean writeFile(byte[] data, File file) {
		File parent = file.getParentFile();
		// The mkdirs result is not checked; a directory that could not be made shows up as an
		// IOException when the stream opens.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// Every IOException, whether from opening or from writing, is reported as false.
			return false;
		} finally {
			FileUtils.closeQuietly(out);
		}
	}

	private static String copyToCache(Context context, Uri uri) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			File dir = new File(context.getCacheDir(), "img");
			dir.mkdirs();
			// The name comes from FileUtils.getTimestampName plus .jpg, whatever type the content
			// actually is.
			File file = new File(dir, FileUtils.getTimestampName() + ".jpg");
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns -1.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a provider refusing access, gives null. Both streams are
			// still closed below.
			return null;
		} finally {
			FileUtils.closeQuietly(in);
			FileUtils.closeQuietly(out);
		}
	}
}
