package com.quavivex.android.LYReader.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView for looking at a photo: the image is fitted into the view, and can be zoomed with two
 * fingers (1x to 4x) or a double tap (1x, 2x, back), and dragged while zoomed. A drag that reaches
 * the edge of the image is left to the parent, so a ViewPager around the view still pages.
 */
public class PhotoView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 4f;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] matrixValues = new float[9];

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private PhotoViewListeners.OnViewTapListener viewTapListener;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
					float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
					factor = target / scale;
					suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					applyMatrix();
				}
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (viewTapListener != null) {
					viewTapListener.a(PhotoView.this, e.getX(), e.getY());
					return true;
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
				float factor = target / scale;
				suppMatrix.postScale(factor, factor, e.getX(), e.getY());
				applyMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scaleDetector.isInProgress()) {
					return false;
				}
				RectF before = new RectF(getDisplayRect());
				suppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				RectF after = getDisplayRect();
				// Nothing moved sideways: the image is at its edge, so the parent may take the drag.
				ViewParent parent = getParent();
				if (parent != null && Math.abs(distanceX) > Math.abs(distanceY)
						&& Math.abs(after.left - before.left) < 0.5f) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}
		});
	}

	/**
	 * Sets the single-tap listener (named as its callers use it).
	 */
	public void a(PhotoViewListeners.OnViewTapListener listener) {
		this.viewTapListener = listener;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// The view always draws through its own matrix.
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor may set a drawable before this class's fields exist.
		if (baseMatrix != null) {
			resetMatrix();
		}
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (changed && baseMatrix != null) {
			resetMatrix();
		}
		return changed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		ViewParent parent = getParent();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
			// Keep the gesture while the image is zoomed; a plain image lets the pager page.
			parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		}
		if (event.getPointerCount() > 1 && parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	private float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	/** Fits the drawable into the view, centred, and drops any zoom. */
	private void resetMatrix() {
		Drawable drawable = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		baseMatrix.reset();
		suppMatrix.reset();
		if (drawable != null && viewWidth > 0 && viewHeight > 0
				&& drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/** Keeps the image on screen (centred when smaller than the view) and draws it. */
	private void applyMatrix() {
		RectF rect = getDisplayRect();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float dx = 0;
		float dy = 0;
		if (rect.width() <= viewWidth) {
			dx = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < viewWidth) {
			dx = viewWidth - rect.right;
		}
		if (rect.height() <= viewHeight) {
			dy = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewHeight) {
			dy = viewHeight - rect.bottom;
		}
		suppMatrix.postTranslate(dx, dy);
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	private RectF getDisplayRect() {
		Drawable drawable = getDrawable();
		Matrix matrix = new Matrix(baseMatrix);
		matrix.postConcat(suppMatrix);
		if (drawable != null) {
			displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			matrix.mapRect(displayRect);
		} else {
			displayRect.setEmpty();
		}
		return displayRect;
	}
}
