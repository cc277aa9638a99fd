/*
 * Buy click handler: a guest gets a login dialog whose confirm reruns this same click, and a
 * logged-in user gets a waiting dialog while dealBuy handles the order.
 */
package com.quavivex.android.sfreader.model.contentinfo;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.sfreader.util.DialogFactory;
import com.quavivex.android.sfreader.util.LoginState;

/**
 * 购买：未登录时先提示登录 (登录后再购买)；已登录时显示等待框并下单
 */
class BuyClickCommand extends OnClickCommand {

	private final ContentInfoViewModel viewModel;

	BuyClickCommand(ContentInfoViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onClick(final View view) {
		// Without loaded book data there is no book id to buy, so the click is ignored.
		if (viewModel.mDataSource == null) {
			return;
		}
		Activity activity = (Activity) viewModel.getContext();
		if (LoginState.isGuest()) {
			DialogFactory.showLoginDialog(activity, new DialogFactory.ConfirmCallback() {
				@Override
				public void onConfirm() {
					// Re-entering onClick rechecks the login state, so a user who is still a guest
					// sees the login dialog again.
					onClick(view);
				}

				@Override
				public void onCancel() {
				}
			});
			return;
		}
		Dialog dialog = DialogFactory.createWaitingDialog(activity);
		dialog.show();
		viewModel.dealBuy(dialog, viewModel.mDataSource.getBookId());
	}
}
