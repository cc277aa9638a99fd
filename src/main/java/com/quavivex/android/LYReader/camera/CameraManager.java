package com.quavivex.android.LYReader.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.android.volley.work.Debugs;

import java.io.IOException;
import java.util.List;

/**
 * The back camera for barcode scanning (android.hardware.Camera): opens it into a SurfaceView with
 * the preview turned to match the screen, hands preview frames to a handler, and knows the
 * framing rect (the part of the SurfaceView, in view coordinates, where a barcode is read).
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

	private static final String TAG = "CameraManager";
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Rect framingRect;
	private boolean previewing;
	private int displayOrientation;
	private int viewWidth;
	private int viewHeight;
	private Camera.Size previewSize;
	private boolean autoFocusEnabled;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	/** null before init(). */
	public static CameraManager getInstance() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	public synchronized void setFramingRect(Rect rect) {
		framingRect = rect == null ? null : new Rect(rect);
	}

	/** In the coordinates of the SurfaceView's parent; null until the layout has set it. */
	public synchronized Rect getFramingRect() {
		return framingRect;
	}

	/**
	 * Opens the back camera and starts its preview in the view's surface. When there is no camera
	 * (or it is in use) nothing is shown and no frames come.
	 */
	public synchronized void openDriver(SurfaceView surfaceView) {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			Debugs.d(TAG, "camera unavailable: " + e);
			camera = null;
		}
		if (camera == null) {
			return;
		}
		viewWidth = surfaceView.getWidth();
		viewHeight = surfaceView.getHeight();
		try {
			camera.setPreviewDisplay(surfaceView.getHolder());
		} catch (IOException e) {
			Debugs.d(TAG, "preview display: " + e);
		}
		displayOrientation = computeDisplayOrientation();
		camera.setDisplayOrientation(displayOrientation);
		Camera.Parameters parameters = camera.getParameters();
		if (parameters != null) {
			previewSize = choosePreviewSize(parameters.getSupportedPreviewSizes());
			if (previewSize != null) {
				parameters.setPreviewSize(previewSize.width, previewSize.height);
			}
			List<String> focusModes = parameters.getSupportedFocusModes();
			autoFocusEnabled = false;
			if (focusModes != null) {
				if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					autoFocusEnabled = true;
				}
			}
			try {
				camera.setParameters(parameters);
			} catch (RuntimeException e) {
				Debugs.d(TAG, "parameters refused: " + e);
			}
			previewSize = camera.getParameters().getPreviewSize();
		}
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to handler as message what: obj = the NV21 bytes, arg1 = width,
	 * arg2 = height.
	 */
	public synchronized void requestPreviewFrame(final Handler handler, final int what) {
		if (camera == null || !previewing) {
			return;
		}
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				Camera.Size size = previewSize;
				if (handler != null && size != null && data != null) {
					handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				}
			}
		});
	}

	/** Focuses once; message what goes to handler when the camera has focused. */
	public synchronized void requestAutoFocus(final Handler handler, final int what) {
		if (camera == null || !previewing || !autoFocusEnabled) {
			return;
		}
		try {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					if (handler != null) {
						handler.sendEmptyMessageDelayed(what, 1500);
					}
				}
			});
		} catch (RuntimeException e) {
			Debugs.d(TAG, "auto focus: " + e);
		}
	}

	/** How far the preview is turned clockwise on screen: 0, 90, 180 or 270. */
	public int getDisplayOrientation() {
		return displayOrientation;
	}

	/**
	 * The framing rect in the coordinates of a frame already turned by getDisplayOrientation, of
	 * size frameWidth x frameHeight; the whole frame when no rect is set.
	 */
	public synchronized Rect getFramingRectInFrame(int frameWidth, int frameHeight) {
		if (framingRect == null || viewWidth <= 0 || viewHeight <= 0) {
			return new Rect(0, 0, frameWidth, frameHeight);
		}
		Rect rect = new Rect(framingRect.left * frameWidth / viewWidth, framingRect.top * frameHeight / viewHeight,
				framingRect.right * frameWidth / viewWidth, framingRect.bottom * frameHeight / viewHeight);
		if (!rect.intersect(0, 0, frameWidth, frameHeight) || rect.width() < 8 || rect.height() < 8) {
			return new Rect(0, 0, frameWidth, frameHeight);
		}
		return rect;
	}

	private int computeDisplayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		int cameraOrientation = 90;
		try {
			Camera.getCameraInfo(0, info);
			cameraOrientation = info.orientation;
		} catch (RuntimeException e) {
			Debugs.d(TAG, "camera info: " + e);
		}
		int rotation = Surface.ROTATION_0;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null) {
			rotation = windowManager.getDefaultDisplay().getRotation();
		}
		int degrees = rotation * 90;
		return (cameraOrientation - degrees + 360) % 360;
	}

	/** The supported size whose shape is closest to the view's (turned like the sensor). */
	private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		boolean turned = displayOrientation % 180 != 0;
		int targetWidth = turned ? viewHeight : viewWidth;
		int targetHeight = turned ? viewWidth : viewHeight;
		if (targetWidth <= 0 || targetHeight <= 0) {
			return sizes.get(0);
		}
		double targetRatio = (double) targetWidth / targetHeight;
		Camera.Size best = null;
		double bestScore = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			if (size.width * size.height > 1920 * 1080) {
				continue;
			}
			double score = Math.abs((double) size.width / size.height - targetRatio) * 10
					+ Math.abs(size.width - targetWidth) / (double) targetWidth;
			if (score < bestScore) {
				bestScore = score;
				best = size;
			}
		}
		return best != null ? best : sizes.get(0);
	}
}
