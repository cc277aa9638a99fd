/* Part of the stand-in for the reading engine (com.quavivex.format): a flowing-magazine chapter: its
 * title, its text, and its items (paragraphs and picture paths; empty when the chapter has no content). */
package com.quavivex.format.formats.stream;

import java.util.ArrayList;

public class BookContent {
	public String title;
	public String text;
	public final ArrayList<String> items = new ArrayList<String>();
}
