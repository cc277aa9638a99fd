/*
 * Gives two dialog buttons their text and click listener, letting the platform version decide
 * which button each pair goes to.
 */
package com.quavivex.android.sfreader.util;

import android.os.Build;
import android.view.View;
import android.widget.Button;

/**
 * 一对对话框按钮的文字与点击：Android 4.0 (API 14) 起确认类按钮放在右边，
 * 所以从 API 14 起第一组文字与点击放到 button2，第二组放到 button1。
 */
public final class ButtonPositionUtil {

	private ButtonPositionUtil() {
	}

	public static void setButtonPosition(Button button1, int text1, View.OnClickListener listener1,
			Button button2, int text2, View.OnClickListener listener2) {
		// On API 14 and later, button1 gets text2 and listener2 and button2 gets text1 and
		// listener1. Below 14, each pair goes to the button with the same number.
		if (Build.VERSION.SDK_INT >= 14) {
			set(button2, text1, listener1);
			set(button1, text2, listener2);
		} else {
			set(button1, text1, listener1);
			set(button2, text2, listener2);
		}
	}

	private static void set(Button button, int text, View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(listener);
	}
}
