/*
 * Shows a prompt sized to four fifths of the screen width with cancel and confirm buttons. Cancel
 * just closes it; confirm opens MyAccountActivity and then closes it.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.WindowManager;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.MyAccountActivity;

public class BuyLedouDialog extends AppCompatDialog implements View.OnClickListener{

	public BuyLedouDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_lack_score);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);

		WindowManager manager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int width = manager.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// On a 1080-pixel-wide display this gives 864 pixels; the height follows the content.
		params.width = width * 4 / 5;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		getWindow().setBackgroundDrawableResource(R.drawable.bg_public_dialog);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				cancel();
				break;
			case R.id.tv_confirm:
				// Starts the account screen before cancel so the dialog's context is still in use
				// when the activity opens.
				MyAccountActivity.openActivity(getContext());
				cancel();
				break;
		}
	}
}
