/*
 * Shows the popup menu for selected reader text. showMenu builds a row holding a copy button and a
 * save-as-digest button, then shows it centred over the parent view. Copy puts the selection on
 * the clipboard as plain text, shows a toast and clears the selection. Digest hands saving to the
 * handler. dismissMenu hides the popup and drops the reference to it.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.widgets.text.TextSelectHandler;

/**
 * 文字选择菜单：复制、存为书摘
 */
class TextSelectCallback implements TextSelectHandler.TextSelectCallback {

	private final BaseReaderActivity activity;
	private final ViewGroup parent;
	private final Context context;
	/**
	 * The popup currently shown, or null. showMenu sets it and dismissMenu clears it.
	 */
	private PopupWindow menu;

	TextSelectCallback(BaseReaderActivity activity, ViewGroup parent, Context context) {
		this.activity = activity;
		this.parent = parent;
		this.context = context;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void showMenu(final TextSelectHandler handler) {
		// Nothing is shown while the activity is finishing.
		if (activity.isFinishing()) {
			return;
		}
		LinearLayout root = new LinearLayout(context);
		Button copy = new Button(context);
		copy.setText(R.string.reader_select_copy);
		copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = handler.getSelectedText();
				// With no selected text the clipboard is left as it was and no toast appears, but
				// the selection is still cleared.
				if (text != null) {
					ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					// The clip carries only the text and has no label.
					clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
					ToastHelper.showShortToastRes(context, R.string.reader_select_copied);
				}
				handler.clearSelect();
			}
		});
		root.addView(copy);
		Button digest = new Button(context);
		digest.setText(R.string.reader_select_digest);
		digest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.saveSelectDigest();
			}
		});
		root.addView(digest);
		// WRAP_CONTENT sizes the popup to fit the two buttons.
		menu = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menu.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	@Override
	public void dismissMenu() {
		if (menu != null && menu.isShowing()) {
			menu.dismiss();
		}
		// The field is reset even if the popup was not showing, so a second dismissMenu does
		// nothing.
		menu = null;
	}
}
