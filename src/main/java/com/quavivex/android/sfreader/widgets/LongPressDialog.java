/*
 * Shows the given bitmap in an AlertDialog whose title formats the book name, current page and
 * page count through reader_page_title. open returns without showing anything once the activity is
 * finishing.
 */
package com.quavivex.android.sfreader.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quavivex.android.sfreader.R;

/**
 * 长按页面：放大显示这一页的图
 */
public class LongPressDialog {

	private final Activity activity;
	private final Bitmap bitmap;
	private final String title;

	public LongPressDialog(Activity activity, Bitmap bitmap, String contentId, String bookName, int curPage, int pageNums) {
		this.activity = activity;
		this.bitmap = bitmap;
		this.title = activity.getString(R.string.reader_page_title, bookName, curPage, pageNums);
	}

	public void open() {
		if (activity.isFinishing()) {
			return;
		}
		ImageView image = new ImageView(activity);
		image.setImageBitmap(bitmap);
		new AlertDialog.Builder(activity).setTitle(title).setView(image).setPositiveButton(R.string.confirm, null).show();
	}
}
