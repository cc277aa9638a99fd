/* Part of the stand-in for the reading engine's book model (com.quavivex.book): a chapter as its
 * elements and its whole text (each picture holds one position in it). */
package com.quavivex.book.parser.model;

import android.graphics.Bitmap;

import com.quavivex.book.Element;
import com.quavivex.book.ImageElement;

import java.util.ArrayList;

public class BookContent {
	public final ArrayList<Element> elements = new ArrayList<Element>();
	public final StringBuilder text = new StringBuilder();

	/** Frees the pictures' bitmaps. */
	public void release() {
		for (Element element : elements) {
			if (element instanceof ImageElement) {
				Bitmap bitmap = ((ImageElement) element).getBitmap();
				if (bitmap != null) {
					bitmap.recycle();
					((ImageElement) element).setBitmap(null);
				}
			}
		}
	}
}
