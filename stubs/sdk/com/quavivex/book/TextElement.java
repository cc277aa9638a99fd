/* Part of the stand-in for the reading engine's book model (com.quavivex.book): a paragraph. */
package com.quavivex.book;

public class TextElement extends Element {
	private final String text;

	public TextElement(String text, int endOffset) {
		super(endOffset);
		this.text = text;
	}

	@Override
	public String getType() {
		return "text";
	}

	public String getText() {
		return text;
	}
}
