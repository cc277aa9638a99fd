/*
 * Plain holder for one laid-out page: its bitmap, possibly null, and the view width and height
 * passed to layout.
 */
package com.quavivex.android.sfreader.data;

import android.graphics.Bitmap;

/**
 * 杂志的一页：图片 (还没载入时为 null) 与大小
 */
public class MagazinePage {

	public Bitmap bitmap;
	public int width;
	public int height;

	public MagazinePage(Bitmap bitmap, int width, int height) {
		this.bitmap = bitmap;
		this.width = width;
		this.height = height;
	}
}
