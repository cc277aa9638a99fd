/* Part of the stand-in for the reading engine's book model (com.quavivex.book): the lines of one page. */
package com.quavivex.book;

import java.util.ArrayList;

public class Page {
	public final ArrayList<LineSpan> spans = new ArrayList<LineSpan>();
}
