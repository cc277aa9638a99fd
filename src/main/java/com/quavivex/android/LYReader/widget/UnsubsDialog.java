/*
 * Asks the user to confirm unsubscribing, reusing the dialog_ebookinfo_buy layout and rewriting
 * its title, message and button texts. Confirm opens UnsubsWoFreeActivity and then dismisses;
 * cancel only dismisses.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.UnsubsWoFreeActivity;

public class UnsubsDialog extends AppCompatDialog implements View.OnClickListener {

	private Context context;
	public UnsubsDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ebookinfo_buy);

		TextView ledou = (TextView) findViewById(R.id.tv_ledou);
		ledou.setText("本月不退订，下月还可领取价值10元的大礼包哦");
		// The padding values are raw pixels, not dp.
		ledou.setPadding(22, 0, 20, 0);
		((TextView) findViewById(R.id.tv_dia_title)).setText("友情提示");

		TextView btnCancel = (TextView) findViewById(R.id.load_btn_cancel);
		TextView btnConfirm = (TextView) findViewById(R.id.tv_confirm);

		btnCancel.setText("再看看");
		btnConfirm.setText("继续退订");

		// Listeners are attached by id, so the switch in onClick must use these same two ids.
		findViewById(R.id.load_btn_cancel).setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);
		
		// 设置对话框窗口大小
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window is 4/5 of the display width, e.g. 1080 px gives 864, and its height wraps the
		// content. The cancel flags keep their defaults.
		params.width = width * 4 / 5;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			UnsubsWoFreeActivity.open(context);
			dismiss();
			break;
		case R.id.load_btn_cancel:
			dismiss();
			break;
		}
	}

}
