/*
 * Full-screen popup that shows an image file decoded from disk over a dark, partly transparent
 * backdrop; tapping the image dismisses it.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * 放大查看正文中的图片；点一下关闭
 */
class ImgViewerPopWin extends PopupWindow {

	private final ImageView image;

	ImgViewerPopWin(Context context) {
		super(context);
		image = new ImageView(context);
		image.setBackgroundColor(0xDD000000);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(image);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// The background drawable lets outside touches dismiss the popup, and being focusable lets
		// the back key close it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
	}

	/**
	 * @param source 图片文件的路径
	 * @param from 图片在页面上的位置
	 */
	void show(String source, Rect from, View anchor) {
		// Decodes the whole file at full size on the calling thread; an unreadable file gives a
		// null bitmap and an empty view.
		image.setImageBitmap(BitmapFactory.decodeFile(source));
		showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}
}
