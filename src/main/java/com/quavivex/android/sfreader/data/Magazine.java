/*
 * Holds one chapter's text and decoded images; layout turns them into a MagazinePages for a given
 * view size, and release recycles the bitmaps.
 */
package com.quavivex.android.sfreader.data;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 杂志的一章：每页一张图，以及这一章的文字
 */
public class Magazine {

	protected final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	protected String text;

	/**
	 * 按视图大小排成页；没有图的一章为一页空白 (画面显示加载中)
	 */
	public MagazinePages layout(int width, int height) {
		MagazinePages pages = new MagazinePages();
		if (text != null) {
			pages.items.add(new MagazineItem(text));
		}
		for (Bitmap bitmap : bitmaps) {
			pages.pages.add(new MagazinePage(bitmap, width, height));
		}
		// With no bitmaps, one page with a null bitmap is added, so the returned page list is
		// never empty.
		if (pages.pages.isEmpty()) {
			pages.pages.add(new MagazinePage(null, width, height));
		}
		return pages;
	}

	/** 释放图片 */
	public void release() {
		for (Bitmap bitmap : bitmaps) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		// Clearing after recycling stops a later layout from handing out recycled bitmaps.
		bitmaps.clear();
	}
}
