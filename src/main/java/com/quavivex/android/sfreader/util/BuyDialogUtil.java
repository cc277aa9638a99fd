/*
 * Shows a buy confirmation for either one chapter or the whole book, chosen by whether
 * chapterPrice is null. Confirming builds a BuyInfo with that price and mode and shows a waiting
 * dialog, then hands both to the callback. Cancel goes to cancelListener. A whole-book button
 * appears only when wholeBookListener is given.
 */
package com.quavivex.android.sfreader.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.entity.BuyInfo;
import com.quavivex.android.sfreader.entity.ContentInfo2;

/**
 * 阅读中的购买对话框：书名与价格 (按章购买时为本章价格，可改为整本)，确认后开始购买
 */
public final class BuyDialogUtil {

	/** 确认购买 */
	public interface BuyConfirmCallback {
		void onConfirm(BuyInfo buyInfo, Dialog waitingDialog);
	}

	private BuyDialogUtil() {
	}

	/**
	 * @param chapterPrice 按章购买时本章的价格；整本购买时为 null
	 * @param wholeBookListener 按章购买时“整本购买”的操作；整本购买时为 null
	 */
	public static void show(final Activity activity, String chapterPrice, ContentInfo2 info,
			DialogInterface.OnClickListener wholeBookListener, final BuyConfirmCallback confirmCallback,
			DialogInterface.OnClickListener cancelListener) {
		if (activity.isFinishing()) {
			return;
		}
		final boolean isChapter = chapterPrice != null;
		// chapterPrice "2" shows "2" and marks a chapter purchase. With null, the book's
		// info.price is used, and an empty price shows as "-".
		final String price = isChapter ? chapterPrice : info.price;
		String message = activity.getString(R.string.reader_buy_message, info.contentName,
				TextUtils.isEmpty(price) ? "-" : price);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(R.string.reader_menu_buy, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BuyInfo buyInfo = new BuyInfo();
						buyInfo.price = price;
						buyInfo.isChapter = isChapter;
						// The waiting dialog cannot be cancelled by the user, so the callback has
						// to dismiss it once the purchase ends.
						Dialog waiting = DialogFactory.createWaitingDialog(activity);
						waiting.show();
						confirmCallback.onConfirm(buyInfo, waiting);
					}
				}).setNegativeButton(R.string.cancel, cancelListener);
		if (wholeBookListener != null) {
			builder.setNeutralButton(R.string.reader_buy_whole_book, wholeBookListener);
		}
		builder.show();
	}
}
