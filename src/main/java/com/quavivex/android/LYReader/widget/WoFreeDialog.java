/*
 * Promotional dialog that opens WoFreeActivity from the banner area or the open button, and closes
 * from the close icon. Every dismissal, however it happens, calls setWofreeOrdered, so the flag is
 * set even when the user only closes the dialog.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.WoFreeActivity;
import com.quavivex.android.LYReader.base.AppPreferences;

public class WoFreeDialog extends AppCompatDialog implements View.OnClickListener {

	Context context;

	ImageView closeButton;
	Button openButton;

	public WoFreeDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialoag_wofree);
		closeButton = (ImageView) findViewById(R.id.iv_wo_close);
		openButton = (Button) findViewById(R.id.btn_open_now);
		closeButton.setOnClickListener(this);
		openButton.setOnClickListener(this);
		findViewById(R.id.rl_wofree).setOnClickListener(this);
		// The dismiss listener is registered in onCreate, so it covers the back key as well as the
		// click paths below.
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				AppPreferences.getInstance().setWofreeOrdered();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both targets share one branch: the activity starts first, then dismiss fires the
			// preference update.
			case R.id.rl_wofree:
			case R.id.btn_open_now:
				WoFreeActivity.open(context);
				dismiss();
				break;
			case R.id.iv_wo_close:
				dismiss();
				break;
		}
	}

}
