/*
 * A single matrix maps photo pixels to view coordinates, and it is all the gestures change.
 * fitToFrame rebuilds the window and resets the matrix whenever the size, the photo or its
 * rotation changes. Each pinch or drag edits the matrix, and keepFrameCovered then shifts it so
 * the window stays covered. getClipBitmap maps the window back through the inverse matrix.
 * getScale can read the x-scale entry alone because the matrix only gets uniform scales and
 * translations.
 */
package com.quavivex.android.LYReader.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.IOException;

/**
 * 图片裁剪
 * <p>
 * Shows a photo behind a square clip window (inside the view's padding, or 20dp in from the
 * edges when there is none); outside the window is dimmed. The photo is moved with one finger and
 * zoomed with two, and always covers the window. getClipBitmap() returns what is inside it.
 */
public class ClipView extends View {

	/**
	 * This is a multiple of the fit scale. With a minimum of 0.5, the photo can be shown at no
	 * more than 2.0.
	 */
	private static final float MAX_SCALE_FACTOR = 4f;
	/** Longest side of the decoded photo, in pixels. */
	private static final int MAX_DECODE_SIZE = 1600;

	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private final RectF frame = new RectF();
	private final RectF imageRect = new RectF();
	private final float[] values = new float[9];
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint maskPaint = new Paint();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int defaultInset;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		maskPaint.setColor(Color.parseColor("#99000000"));
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale();
				float min = getMinScale();
				// The new scale is clamped to [min, 4×min], and only target/scale is applied. For
				// example, with min 0.5, scale 1.8 and factor 1.25, 2.25 is clamped to 2.0, and
				// the matrix is scaled by 2.0/1.8 about the focus.
				float target = Math.max(min, Math.min(min * MAX_SCALE_FACTOR, scale * factor));
				matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				keepFrameCovered();
				invalidate();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX/Y are old minus new, so they are negated to make the photo follow the
				// finger.
				matrix.postTranslate(-distanceX, -distanceY);
				keepFrameCovered();
				invalidate();
				return true;
			}
		});
	}

	/**
	 * Loads the photo at path, scaled down to at most 1600 pixels a side and turned upright by its
	 * EXIF orientation.
	 */
	public void setBitmapPath(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles until the longest side fits. For a 4000×3000 photo, 4000/2 = 2000 is
		// still too big, so sample 4 gives 1000×750.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap decoded = BitmapFactory.decodeFile(path, options);
		if (decoded != null) {
			int degrees = readExifDegrees(path);
			if (degrees != 0) {
				decoded = rotateBitmap(decoded, degrees);
			}
		}
		// A failed decode clears the photo. fitToFrame then only resets the matrix.
		bitmap = decoded;
		fitToFrame();
		invalidate();
	}

	/**
	 * Turns the photo a quarter turn clockwise and fits it to the window again.
	 */
	public void rotate() {
		if (bitmap == null) {
			return;
		}
		bitmap = rotateBitmap(bitmap, 90);
		fitToFrame();
		invalidate();
	}

	/**
	 * What lies inside the clip window, at the photo's resolution (at most the window's size in
	 * photo pixels). null when no photo is loaded.
	 */
	public Bitmap getClipBitmap() {
		if (bitmap == null || frame.isEmpty()) {
			return null;
		}
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		RectF src = new RectF(frame);
		// This gives the window in photo pixels. With scale 0.5 and translation (20, 100), a
		// window at (40,200)-(440,600) becomes (40,200)-(840,1000).
		inverse.mapRect(src);
		Rect srcRect = new Rect();
		src.round(srcRect);
		// Rounding can reach a pixel past the photo, and intersect trims that. No overlap at all
		// gives null.
		if (!srcRect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
			return null;
		}
		return Bitmap.createBitmap(bitmap, srcRect.left, srcRect.top, srcRect.width(), srcRect.height());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size moves the window, so the photo is fitted again and any zoom or drag is
		// dropped.
		fitToFrame();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return super.onTouchEvent(event);
		}
		// The scale detector sees every event. Drags are passed on only while no pinch is in
		// progress, so two moving fingers don't also pan.
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, matrix, bitmapPaint);
		}
		if (frame.isEmpty()) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		canvas.drawRect(0, 0, width, frame.top, maskPaint);
		canvas.drawRect(0, frame.bottom, width, height, maskPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
		canvas.drawRect(frame, borderPaint);
	}

	private void updateFrame() {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		// The 20dp inset is used only when all four paddings are zero.
		if (left == 0 && top == 0 && getPaddingRight() == 0 && getPaddingBottom() == 0) {
			left += defaultInset;
			top += defaultInset;
			right -= defaultInset;
			bottom -= defaultInset;
		}
		// The window is the largest centred square. In a 1080×1500 view at density 3, the 60 px
		// insets leave 960×1380, so the side is 960, centred at (540, 750).
		float side = Math.min(right - left, bottom - top);
		// Before layout the size is 0, so the window stays empty and drawing, fitting and clipping
		// skip it.
		if (side <= 0) {
			frame.setEmpty();
			return;
		}
		float cx = (left + right) / 2f;
		float cy = (top + bottom) / 2f;
		frame.set(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2);
	}

	/** The photo as small as it can be and still cover the window, centred on it. */
	private void fitToFrame() {
		updateFrame();
		matrix.reset();
		if (bitmap == null || frame.isEmpty()) {
			return;
		}
		float scale = getMinScale();
		matrix.postScale(scale, scale);
		matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2,
				frame.centerY() - bitmap.getHeight() * scale / 2);
	}

	private float getMinScale() {
		if (bitmap == null || frame.isEmpty()) {
			return 1f;
		}
		// Taking the larger ratio makes both sides cover the window. A 1600×1200 photo in a 960
		// window gets max(0.6, 0.8) = 0.8 and is shown at 1280×960.
		return Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
	}

	private float getScale() {
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void keepFrameCovered() {
		if (bitmap == null) {
			return;
		}
		imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(imageRect);
		float dx = 0;
		float dy = 0;
		// The photo is never smaller than the window, so at most one edge per axis can fall inside
		// it. The shift moves that edge back onto the window's edge.
		if (imageRect.left > frame.left) {
			dx = frame.left - imageRect.left;
		} else if (imageRect.right < frame.right) {
			dx = frame.right - imageRect.right;
		}
		if (imageRect.top > frame.top) {
			dy = frame.top - imageRect.top;
		} else if (imageRect.bottom < frame.bottom) {
			dy = frame.bottom - imageRect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	private static Bitmap rotateBitmap(Bitmap source, int degrees) {
		Matrix rotation = new Matrix();
		rotation.postRotate(degrees);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), rotation, true);
	}

	private static int readExifDegrees(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Mirrored and transposed values fall to the default and count as upright.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
