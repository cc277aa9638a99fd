package com.quavivex.lereader.core.text.style;

import android.text.SpannableString;

/**
 * Text that carries styling spans.
 */
public class SpannableText extends SpannableString {

	public SpannableText(CharSequence source) {
		super(source);
	}
}
