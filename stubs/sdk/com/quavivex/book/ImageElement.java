/* Part of the stand-in for the reading engine's book model (com.quavivex.book): a picture, by its
 * path in the book, its declared size and, once loaded, its bitmap. */
package com.quavivex.book;

import android.graphics.Bitmap;

public class ImageElement extends Element {
	private final String path;
	private final int width;
	private final int height;
	private Bitmap bitmap;

	public ImageElement(String path, int width, int height, int endOffset) {
		super(endOffset);
		this.path = path;
		this.width = width;
		this.height = height;
	}

	@Override
	public String getType() {
		return "image";
	}

	public String getPath() {
		return path;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
