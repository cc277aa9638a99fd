/*
 * Floating action bar for a text selection. AbsTextSelectHandler shows and moves it through show,
 * which also hands over the handler the actions use. Copy and share take that handler's text or
 * digest and then clear the selection; underline saves a digest and hides the bar. Placement
 * measures the bar and centres it over the selection, clamped horizontally to the reader view, and
 * drops it below the selection when there is no room above.
 */
package com.quavivex.android.LYReader.activity.reader.digests;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivex.android.LYReader.activity.reader.ReaderActivity;

/**
 * 选字操作框：显示在选区上方 (上方放不下时在下方)，可划线 (存为摘抄)、复制、分享
 */
public class SelectorControlView {

	private final View readView;
	private final Activity activity;
	private final PopupWindow popupWindow;
	/**
	 * Set by the latest show call; null until then, and the actions do nothing without it.
	 */
	private AbsTextSelectHandler selectHandler;

	public SelectorControlView(View readView, Activity activity) {
		this.readView = readView;
		this.activity = activity;
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundColor(0xEE333333);
		layout.addView(newAction("划线", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectHandler != null) {
					selectHandler.saveSelectDigest();
				}
				dismiss();
			}
		}));
		layout.addView(newAction("复制", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copySelectText();
			}
		}));
		layout.addView(newAction("分享", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareSelectText();
			}
		}));
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The popup does not take outside touches, so they reach the reader and its select
		// handler.
		popupWindow.setOutsideTouchable(false);
	}

	/**
	 * 在阅读控件上 bounds (控件坐标) 处显示
	 */
	public void show(AbsTextSelectHandler handler, Rect bounds) {
		// The handler is kept even when the popup cannot be shown.
		this.selectHandler = handler;
		// Without a window token the reader view is not attached, and showing the popup would
		// fail.
		if (activity.isFinishing() || readView.getWindowToken() == null) {
			return;
		}
		View content = popupWindow.getContentView();
		// Measured unconstrained to get the bar's natural size before placing it.
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int popupW = content.getMeasuredWidth();
		int popupH = content.getMeasuredHeight();
		int[] location = new int[2];
		readView.getLocationInWindow(location);
		int margin = dp(8);
		int x = location[0] + bounds.centerX() - popupW / 2;
		// Clamped to the reader's horizontal span; e.g. reader at x 0 and width 1080, popup 400
		// wide, selection centre 1000 gives 800, clamped to 680.
		x = Math.max(0, Math.min(x, location[0] + readView.getWidth() - popupW));
		int y = location[1] + bounds.top - popupH - margin;
		// If the bar would rise above the reader's top edge, it goes below the selection with a
		// gap of three margins.
		if (y < location[1]) {
			y = location[1] + bounds.bottom + margin * 3;
		}
		if (popupWindow.isShowing()) {
			// A popup already showing is moved in place; -1 keeps its current size.
			popupWindow.update(x, y, -1, -1);
		} else {
			popupWindow.showAtLocation(readView, Gravity.NO_GRAVITY, x, y);
		}
	}

	public void dismiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private void copySelectText() {
		if (selectHandler == null) {
			return;
		}
		String text = selectHandler.getCopyText();
		if (text != null) {
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("digest", text));
			Toast.makeText(activity, "已复制", Toast.LENGTH_SHORT).show();
		}
		// The selection is cleared even when no text was copied.
		selectHandler.setSelect(false);
	}

	private void shareSelectText() {
		if (selectHandler == null) {
			return;
		}
		// Sharing works only inside ReaderActivity; elsewhere the call just clears the selection.
		if (activity instanceof ReaderActivity) {
			((ReaderActivity) activity).onShareAction(selectHandler.newSelectDigest());
		}
		selectHandler.setSelect(false);
	}

	private TextView newAction(String text, View.OnClickListener listener) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		view.setGravity(Gravity.CENTER);
		view.setPadding(dp(14), dp(10), dp(14), dp(10));
		view.setOnClickListener(listener);
		return view;
	}

	private int dp(int value) {
		return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
	}
}
