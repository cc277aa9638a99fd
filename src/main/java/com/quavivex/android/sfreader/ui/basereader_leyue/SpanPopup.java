/*
 * Shows a span's text in a popup just below the tapped span. Only the latest popup is kept, and
 * one that is still visible is closed before a new one opens.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 在点击的一段下方弹出它的说明；点外面关闭
 */
class SpanPopup {

	private final BaseReadView view;
	private PopupWindow popup;

	SpanPopup(BaseReadView view) {
		this.view = view;
	}

	void show(String content, RectF bounds, int margin) {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		TextView text = new TextView(view.getContext());
		text.setBackgroundColor(0xF0FFFDF5);
		text.setTextColor(Color.DKGRAY);
		text.setPadding(margin, margin, margin, margin);
		text.setText(content);
		// Width leaves a margin on both sides: a 1080 px view with margin 24 gives 1032 px.
		popup = new PopupWindow(text, view.getWidth() - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		// The y offset is the span's bottom plus the margin, truncated: bottom 300.7 with margin
		// 24 gives 324.
		popup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, margin, (int) bounds.bottom + margin);
	}
}
