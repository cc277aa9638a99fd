/*
 * Builds a themed buy dialog from the buy_book_dialog layout, with a title, a message and three
 * buttons, and returns it already showing. Each button is wrapped so that a click first dismisses
 * the dialog and then runs the caller's listener with the clicked view.
 */
package com.quavivex.android.sfreader.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.quavivex.android.sfreader.R;

/**
 * 阅读中遇到收费章节时的购买框：书名、询问、(有折扣时) 现价与原价，购买/充值/取消三个按钮；点按钮后关闭
 */
public final class BuyDialogFactory {

	private BuyDialogFactory() {
	}

	public static Dialog createBuyDialog(Activity activity, String title, String message, View.OnClickListener okListener,
			View.OnClickListener cancelListener, View.OnClickListener extraListener) {
		final Dialog dialog = new Dialog(activity, R.style.DialogStyle);
		dialog.setContentView(R.layout.buy_book_dialog);
		((TextView) dialog.findViewById(R.id.buy_book_title)).setText(title);
		((TextView) dialog.findViewById(R.id.buy_book_msg)).setText(message);
		bind(dialog, R.id.buy_book_ok, okListener);
		bind(dialog, R.id.buy_book_cancel, cancelListener);
		bind(dialog, R.id.buy_book_extra, extraListener);
		dialog.show();
		return dialog;
	}

	/**
	 * All three listeners must be non-null, since the wrapper calls them without a check. The
	 * layout must contain each id.
	 */
	private static void bind(final Dialog dialog, int id, final View.OnClickListener listener) {
		dialog.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so the listener finds it
				// already closed.
				dialog.dismiss();
				listener.onClick(v);
			}
		});
	}
}
