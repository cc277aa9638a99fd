/* Part of the stand-in for the reading engine (com.quavivex.format): a page-per-chapter (SMIL)
 * chapter: its pictures and text. */
package com.quavivex.format.formats.smil.model;

import java.util.ArrayList;

public class ChapterBody {
	public final ArrayList<String> imagePaths = new ArrayList<String>();
	public String text;
}
