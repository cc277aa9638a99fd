package com.quavivex.android.LYReader.camera;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.quavivex.android.LYReader.activity.ScanBookActivity;

/**
 * Runs the scan loop of ScanBookActivity: starts the preview, sends each preview frame to a
 * decode thread and asks for the next one until a barcode is read, which goes to
 * activity.handleDecode on the main thread. The camera is refocused every 1.5 s meanwhile.
 */
public final class CaptureHandler extends Handler {

	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;
	private static final int AUTO_FOCUS = 4;

	private final ScanBookActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private boolean running;

	public CaptureHandler(ScanBookActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
		decodeThread = new HandlerThread("barcode-decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DECODE) {
					decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		running = true;
		CameraManager.getInstance().startPreview();
		CameraManager.getInstance().requestAutoFocus(this, AUTO_FOCUS);
		requestNextFrame();
	}

	@Override
	public void handleMessage(Message msg) {
		if (!running) {
			return;
		}
		switch (msg.what) {
		case DECODE_SUCCEEDED:
			running = false;
			activity.handleDecode((String) msg.obj);
			break;
		case DECODE_FAILED:
			requestNextFrame();
			break;
		case AUTO_FOCUS:
			CameraManager.getInstance().requestAutoFocus(this, AUTO_FOCUS);
			break;
		default:
			break;
		}
	}

	/**
	 * Stops the loop and the preview and waits (at most half a second) for the decode thread.
	 */
	public void quitSynchronously() {
		running = false;
		CameraManager.getInstance().stopPreview();
		decodeThread.quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
		removeMessages(AUTO_FOCUS);
	}

	private void requestNextFrame() {
		if (activity.getViewfinderView() != null) {
			activity.getViewfinderView().drawViewfinder();
		}
		CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
	}

	/**
	 * Turns the frame's luminance like the screen shows it, crops the framing rect and reads it.
	 */
	private void decodeFrame(byte[] data, int width, int height) {
		CameraManager manager = CameraManager.getInstance();
		int orientation = manager.getDisplayOrientation();
		byte[] luminance = data;
		int frameWidth = width;
		int frameHeight = height;
		if (orientation == 90 || orientation == 270) {
			luminance = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int target = orientation == 90 ? x * height + (height - 1 - y) : (width - 1 - x) * height + y;
					luminance[target] = data[y * width + x];
				}
			}
			frameWidth = height;
			frameHeight = width;
		}
		Rect rect = manager.getFramingRectInFrame(frameWidth, frameHeight);
		String text = null;
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, frameWidth, frameHeight,
					rect.left, rect.top, rect.width(), rect.height(), false);
			text = DecodeTask.decode(source);
		} catch (IllegalArgumentException e) {
			text = null;
		}
		if (text != null) {
			obtainMessage(DECODE_SUCCEEDED, text).sendToTarget();
		} else {
			sendEmptyMessage(DECODE_FAILED);
		}
	}
}
