/*
 * Adds and removes a bottom panel with continue and stop buttons over the reader, and keeps a
 * pausing flag for the reader to read. Both buttons change the reader's auto flags, ask it to
 * apply them through setAnimSettingChange, then remove the panel.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quavivex.android.sfreader.R;

/**
 * 自动阅读的设置：继续或停止
 */
class AutoAnimSettingView {

	private final BaseReaderActivity activity;
	private final ViewGroup parent;
	private LinearLayout panel;
	private boolean pausing;

	AutoAnimSettingView(BaseReaderActivity activity, ViewGroup parent) {
		this.activity = activity;
		this.parent = parent;
	}

	/**
	 * The panel counts as showing only while it is attached to a parent.
	 */
	boolean isSettingShowing() {
		return panel != null && panel.getParent() != null;
	}

	boolean isPausing() {
		return pausing;
	}

	void setPausing(boolean pausing) {
		this.pausing = pausing;
	}

	void showSetting() {
		// A second call while the panel is showing does nothing, so only one panel is added.
		if (isSettingShowing()) {
			return;
		}
		// A new panel is built on each show.
		panel = new LinearLayout(activity);
		panel.setBackgroundColor(0xEE222222);
		panel.addView(newButton(R.string.reader_auto_continue, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.isAutoPause = false;
				activity.setAnimSettingChange();
				dismissSetting();
			}
		}));
		panel.addView(newButton(R.string.reader_auto_stop, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping clears both flags, while continuing clears only the pause flag.
				activity.isAutoStart = false;
				activity.isAutoPause = false;
				activity.setAnimSettingChange();
				dismissSetting();
			}
		}));
		parent.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
	}

	private Button newButton(int text, View.OnClickListener listener) {
		Button button = new Button(activity);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	void dismissSetting() {
		if (isSettingShowing()) {
			parent.removeView(panel);
		}
		// Cleared even when no panel was showing.
		pausing = false;
	}
}
