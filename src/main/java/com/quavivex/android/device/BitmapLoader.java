/*
 * Loads drawable resources as bitmaps and draws a bitmap stretched to a target size.
 * drawBackground simply forwards to drawScaled.
 */
package com.quavivex.android.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 载入与绘制背景图
 */
public final class BitmapLoader {

	private BitmapLoader() {
	}

	/** 载入图片资源；失败时为 null */
	public static Bitmap loadBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** 把背景图铺满 width × height */
	public static void drawBackground(Canvas canvas, Bitmap background, int width, int height, Paint paint) {
		drawScaled(canvas, background, width, height, paint);
	}

	/** 把图片缩放到 width × height 画出 */
	public static void drawScaled(Canvas canvas, Bitmap bitmap, int width, int height, Paint paint) {
		// The whole source bitmap maps onto (0,0)-(width,height), so the aspect ratio is not kept.
		// For example, a 100×50 image drawn at 200×200 stretches two times across and four times
		// down.
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, width, height), paint);
	}
}
