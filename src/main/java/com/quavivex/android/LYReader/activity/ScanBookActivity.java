/*
 * Scans a book's barcode, either from the live camera preview or from a picture chosen in the
 * gallery. The camera opens when the preview surface is created and closes when it is destroyed. A
 * CaptureHandler is created alongside the camera and is stopped first on teardown. The framing
 * rectangle is recomputed from the layout on every layout pass. A decoded string reaches
 * handleDecode, which beeps and then either returns the string to the caller, when started for a
 * result, or opens PublishBookActivity and broadcasts a refresh; it finishes the activity in both
 * cases.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.camera.ViewfinderView;
import com.quavivex.android.LYReader.camera.CameraManager;
import com.quavivex.android.LYReader.camera.CaptureHandler;
import com.quavivex.android.LYReader.camera.DecodeTask;
import com.quavivex.android.LYReader.camera.BeepManager;
import com.quavivex.android.LYReader.util.ImageUtils;

@SuppressWarnings("deprecation")
public class ScanBookActivity extends Activity implements SurfaceHolder.Callback,
		View.OnClickListener {
	private BeepManager soundManager;

	/**
	 * Result extra key under which handleDecode returns the scanned string.
	 */
	public static final String RESULTSTRING = "RESULTSTRING";
	public static final int REQUEST_SCANBOOK = 1;
	private CaptureHandler handler;
	private View content, ll_content;
	private SurfaceView sv_scan;
	private ViewfinderView vfv_scan;
	/**
	 * Stays -1 for a plain launch, while lanuchForResult sets it to REQUEST_SCANBOOK; handleDecode
	 * branches on whether it is positive.
	 */
	private int requestCode = -1;

	public static void lanuch(Context context) {
		Intent intent = new Intent(context, ScanBookActivity.class);
		context.startActivity(intent);
	}

	public static void lanuchForResult(Activity activity) {
		Intent intent = new Intent(activity, ScanBookActivity.class);
		intent.putExtra("requestCode", REQUEST_SCANBOOK);
		activity.startActivityForResult(intent, REQUEST_SCANBOOK);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestCode = getIntent().getIntExtra("requestCode", requestCode);
		soundManager = BeepManager.getInstance(this);
		soundManager.updatePrefs();
		CameraManager.init(getApplication());
		setContentView(R.layout.activity_scanbook);
		initView();
	}

	private void initView() {
		sv_scan = (SurfaceView) findViewById(R.id.sv_scan);
		vfv_scan = (ViewfinderView) findViewById(R.id.vfv_scan);
		content = findViewById(R.id.content);
		ll_content = findViewById(R.id.ll_content);
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_menu).setOnClickListener(this);
		content.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// View positions are relative to each view's parent, so adding the two
						// offsets gives content's rectangle in the coordinates of ll_content's
						// parent. For example, left offsets 20 and 10, top offsets 100 and 30 and
						// a 300x200 view give Rect(30, 130, 330, 330).
						int left = ll_content.getLeft() + content.getLeft();
						int top = ll_content.getTop() + content.getTop();
						Rect frameRect = new Rect(left, top, left
								+ content.getWidth(), top + content.getHeight());
						CameraManager.getInstance().setFramingRect(frameRect);
					}
				});

		SurfaceHolder sh = sv_scan.getHolder();
		// The push-buffer type is a deprecated setting that older Android versions require for a
		// camera preview surface.
		sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		sh.addCallback(this);

		Bitmap testBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_code);
		Volley.getInstance().request(new DecodeTask(testBitmap));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundManager.release();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The null check keeps one handler per surface, and surfaceDestroyed clears it so the next
		// surface creates a new one.
		CameraManager.getInstance().openDriver(sv_scan);
		if (handler == null) {
			handler = new CaptureHandler(this);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (handler != null) {
			// The handler is stopped and cleared before the camera driver is closed.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.getInstance().closeDriver();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_menu:
			Intent i = new Intent(Intent.ACTION_PICK, null);
			i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(i, REQUEST_PHOTO);
			break;
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Receives a decoded code from either the camera path or the gallery path.
	 */
	public void handleDecode(String scanCode) {
		soundManager.playBeepSoundAndVibrate();
		if (requestCode > 0) {
			Intent data = new Intent();
			data.putExtra(RESULTSTRING, scanCode);
			setResult(RESULT_OK, data);
		}else{
			PublishBookActivity.open(this, scanCode);
			Intent intent = new Intent();
			intent.setAction("book_shelf_publish_refresh");
			sendBroadcast(intent);
		}
		finish();
	}

	private static final int REQUEST_PHOTO = 1;

	public ViewfinderView getViewfinderView() {
		return vfv_scan;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without data are ignored.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_PHOTO:
			String imagePath = ImageUtils.getImagePath(ScanBookActivity.this,
					data.getData());
			Display display = getWindowManager().getDefaultDisplay();
			// The picked image is decoded against the display's width and height before it is
			// handed to the decoder.
			final Bitmap scanBitmap = ImageUtils.decodeBitmap(imagePath,
					display.getWidth(), display.getHeight(), false);
			if (scanBitmap != null) {
				DecodeTask task = new DecodeTask(scanBitmap) {

					@Override
					protected void onPostExecute(Object result) {
						// A null result means no code was found; it is ignored and the scanner
						// stays open.
						String str = (String) result;
						onDecoded(str);
					}

					protected void onDecoded(String str) {
						if (str != null) {
							handleDecode(str);
						}
					}
				};
				Volley.getInstance().request(task);
			}
			break;
		}
	}

}
