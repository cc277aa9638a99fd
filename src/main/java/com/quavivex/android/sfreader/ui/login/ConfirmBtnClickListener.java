/*
 * Forwards any click to the one-key screen's exitActivity(), ignoring which view was clicked.
 */
package com.quavivex.android.sfreader.ui.login;

import android.view.View;

/**
 * 一键入网界面的按钮：调用界面的 exitActivity()
 */
class ConfirmBtnClickListener implements View.OnClickListener {

	private final AKeySigninActivity activity;

	ConfirmBtnClickListener(AKeySigninActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitActivity();
	}
}
