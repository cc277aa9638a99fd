/*
 * Hooks the reading view calls into its host: state messages, page-turn animation state, drawing
 * over each frame, layout completion and touch handling.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * 阅读视图的动画与状态回调
 */
interface ReadViewCallback {

	void onStateChanged(String state, int extra, String progress, String message, String imgPath);

	boolean isAnimating();

	void setAnimating(boolean animating);

	void prepareDraw();

	void drawOver(Canvas canvas, Bitmap frame);

	void onLayoutFinished();

	boolean onTouch(MotionEvent event, TouchListener listener);
}
