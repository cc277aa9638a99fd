/* Part of the stand-in for the reading engine (com.quavivex.text): the start and end of a line in a
 * text (-1, -1 for a blank line). */
package com.quavivex.text;

public class LineRange {
	public int start;
	public int end;

	public LineRange(int start, int end) {
		this.start = start;
		this.end = end;
	}
}
