package com.quavivex.android.LYReader.model;

import android.text.style.BackgroundColorSpan;

/**
 * The highlight drawn behind a digest's text in the reader: its background color, and the
 * digest it belongs to.
 */
public class DigestSpan extends BackgroundColorSpan {

	private final BookDigest digest;

	public DigestSpan(BookDigest digest) {
		super(digest.getBgColor());
		this.digest = digest;
	}

	public BookDigest getBookDigest() {
		return digest;
	}
}
