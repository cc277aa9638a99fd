/* Part of the stand-in for the reading engine's book model (com.quavivex.book): one element of a
 * chapter, "text" or "image", and where it ends in the chapter's text (an image takes one position). */
package com.quavivex.book;

public abstract class Element {
	private final int endOffset;

	protected Element(int endOffset) {
		this.endOffset = endOffset;
	}

	public abstract String getType();

	public int getEndOffset() {
		return endOffset;
	}
}
