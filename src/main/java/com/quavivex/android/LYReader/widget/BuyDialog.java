package com.quavivex.android.LYReader.widget;

import android.content.Context;

import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.User;

/**
 * Buy-the-whole-book dialog: BookBuyDialog with the balance of the signed-in user. Confirm is
 * enabled only when that balance covers the price; confirm hands the price to the BuyListener and
 * leaves closing the dialog to it.
 */
public class BuyDialog extends BookBuyDialog {

	public interface BuyListener {
		void onBuy(BuyDialog dialog, int price);
	}

	public BuyDialog(Context context, int price) {
		super(context, price, currentBalance());
	}

	public void setBuyListener(final BuyListener listener) {
		setConfirmListener(listener == null ? null : new OnConfirmListener() {
			@Override
			public void onConfirm(BookBuyDialog dialog, int price) {
				listener.onBuy(BuyDialog.this, price);
			}
		});
	}

	/** 0 when nobody is signed in, so confirm stays disabled. */
	private static int currentBalance() {
		User user = AccountManager.getInstance().getCurrentUser();
		return user == null ? 0 : user.getBalance();
	}
}
