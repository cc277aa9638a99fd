/*
 * Lets the user crop an image file and hands the result back to the caller. lanuch starts the
 * screen for a result with the source path; the path goes into a ClipView that can be rotated.
 * Confirm writes the clipped bitmap to a new file from FileUtils.createImageFile and returns its
 * absolute path under "bitmapCutPath" with RESULT_OK. Cancel finishes without setting a result, so
 * the caller gets RESULT_CANCELED.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.clip.ClipView;
import com.quavivex.android.LYReader.util.FileUtils;
import com.quavivex.android.LYReader.util.ImageUtils;

import java.io.File;

/**
 * 裁剪图片
 */
public class PhotoCutActivity extends Activity implements android.view.View.OnClickListener {
    ClipView mClipView;
    public static final String BITMAP_PATH = "bitmapPath";
    Bitmap bitmap;
    String bitmapPath;
    int style;
    /**
     * Style value that callers can pass to lanuch; any nonzero style selects the second layout in
     * onCreate.
     */
    public static final int ARTICLE_CUT = 1;
    public static void lanuch(Activity mContext, String bitmapPath, int requestCode, int style){
		Intent intent = new Intent(mContext, PhotoCutActivity.class);
		intent.putExtra(BITMAP_PATH,bitmapPath);
		intent.putExtra("style", style);
		mContext.startActivityForResult(intent, requestCode);
	}
    /**
     * Uses style 0, which selects the default crop layout.
     */
    public static void lanuch(Activity mContext, String bitmapPath, int requestCode){
		lanuch(mContext, bitmapPath, requestCode, 0);
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current field value (0) is the fallback, so a missing "style" extra means the first
        // layout.
        style = getIntent().getIntExtra("style", style);
        if(style == 0){
        	setContentView(R.layout.activity_photo_cut);
        }else{
        	setContentView(R.layout.activity_photo_cut2);
        }
        bitmapPath = getIntent().getStringExtra(BITMAP_PATH);
        // Without a source path the ClipView has nothing to show, so the activity fails at
        // creation rather than opening empty.
        if(bitmapPath==null){
        	throw new IllegalArgumentException("bitmapPath is null");
        }
		initView();
    }

    private void initView() {
		mClipView = (ClipView) findViewById(R.id.clipView);
		findViewById(R.id.iv_rotate).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);
		mClipView.setBitmapPath(bitmapPath);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_rotate:
			mClipView.rotate();
			break;
		case R.id.tv_confirm:
			// Reuses the launching Intent as the result, so the caller gets back bitmapPath and
			// style along with the new "bitmapCutPath" key.
			Intent data = getIntent();
			File file = FileUtils.createImageFile(this);
			ImageUtils.saveBitmap(mClipView.getClipBitmap(), file, true);
			data.putExtra("bitmapCutPath", file.getAbsolutePath());
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.tv_cancel:
			finish();
			break;
		default:
			break;
		}
	}
}
