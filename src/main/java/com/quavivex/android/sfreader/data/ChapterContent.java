/*
 * Fills the inherited Magazine text and bitmap list from a ChapterBody, decoding each image file
 * in order so the chapter can be laid out as pages.
 */
package com.quavivex.android.sfreader.data;

import android.graphics.BitmapFactory;

import com.quavivex.format.FormatPlugin;
import com.quavivex.format.formats.smil.model.ChapterBody;

import java.io.File;

/**
 * 按章阅读的书 (杂志、漫画) 的一章：章节内容的图片与文字
 */
public class ChapterContent extends Magazine {

	/**
	 * @param body 章节内容：本地图片文件的路径与文字
	 * @param plugin 这一章所属的书
	 */
	public ChapterContent(ChapterBody body, FormatPlugin plugin) {
		text = body.text;
		for (String path : body.imagePaths) {
			File file = new File(path);
			// A missing file still adds a null entry, so bitmap positions keep matching the image
			// paths and layout makes a page with no bitmap.
			bitmaps.add(file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null);
		}
	}
}
