/*
 * Span for a run of text that draws in the app's link colour with an underline and hands taps to a
 * Clickable.
 */
package com.quavivex.android.sfreader.ui.login;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quavivex.android.sfreader.R;

/**
 * 可点击的文字：带下划线的链接色，点击交给 Clickable
 */
public class ClickableTextSpan extends ClickableSpan {

	public interface Clickable {
		void onClick(View v);
	}

	private final Context context;
	private final Clickable clickable;

	public ClickableTextSpan(Context context, Clickable clickable) {
		this.context = context;
		this.clickable = clickable;
	}

	@Override
	public void onClick(View widget) {
		clickable.onClick(widget);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The paint colour is set from resources on every draw, replacing the default link colour.
		ds.setColor(context.getResources().getColor(R.color.sf_link_text));
		ds.setUnderlineText(true);
	}
}
