/*
 * A bottom sheet with two choice rows and a cancel row. With type 0 it relabels the rows for
 * sending or sharing a location; otherwise the layout's own labels stay. Each tap forwards the
 * first or second choice to the listener set through setListener, and every tap, including cancel,
 * then dismisses the dialog.
 */
package com.quavivex.android.LYReader.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;

/**
 * 选者图片方式
 */
public class ShareChoiceDialog extends Dialog implements View.OnClickListener {
	private OnShareChoiceListener mListener;
	/**
	 * Only 0 changes the row texts; every other value keeps the texts from the layout.
	 */
	private int type;
	TextView firstView,secondView;

	public ShareChoiceDialog(Context context,int type) {
		super(context, R.style.bottomDialogStyle);
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_take_picture);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		firstView = (TextView)findViewById(R.id.tv_first);
		secondView = (TextView)findViewById(R.id.tv_second);
		if(type==0){
			firstView.setText(R.string.sendLocation);
			secondView.setText(R.string.shareLocation);
		}
		firstView.setOnClickListener(this);
		secondView.setOnClickListener(this);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		// Cancel has no case here, so it falls through to the dismiss below without calling the
		// listener.
		switch (v.getId()) {
		case R.id.tv_first:
			if (mListener != null) {
				mListener.onFirstClick(v);
			}
			break;
		case R.id.tv_second:
			if (mListener != null) {
				mListener.onSecondClick(v);
			}
			break;
		}
		// Runs after the listener on every click, and it uses dismiss rather than cancel, so an
		// OnCancelListener on this dialog is not fired.
		dismiss();
	}

	public interface OnShareChoiceListener {

		/**
		 * 拍照
		 */
		void onFirstClick(View v);

		/**
		 * 选择相册或地图
		 */
		void onSecondClick(View v);
	}

	public void setListener(OnShareChoiceListener mTakePictureListener) {
		this.mListener = mTakePictureListener;
	}
}
