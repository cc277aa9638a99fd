/* Part of the stand-in for the reading engine's book model (com.quavivex.book): one laid-out line,
 * the element it belongs to (-1 for a blank line) and its start and end in the chapter's text. */
package com.quavivex.book;

public class LineSpan {
	public final int elementIndex;
	public final int start;
	public final int end;

	public LineSpan(int elementIndex, int start, int end) {
		this.elementIndex = elementIndex;
		this.start = start;
		this.end = end;
	}
}
