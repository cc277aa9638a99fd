/*
 * Shows a small modal wait indicator. The constructor removes the title bar and stops a touch
 * outside from cancelling the dialog. onCreate then fills the window with a wrap-content
 * IndeterminateProgress on a transparent background.
 */
package com.quavivex.android.LYReader.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Waiting dialog: a spinning IndeterminateProgress on a transparent window. Back cancels it, a
 * touch outside does not.
 */
public class ProgressbarDialog extends Dialog {

	public ProgressbarDialog(Context context) {
		super(context);
		// Window features must be requested before any content is set. onCreate sets the content,
		// so this request has to happen in the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new IndeterminateProgress(getContext()), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
