/*
 * Callback through which the reading view hands back touches it did not consume.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.view.MotionEvent;

/**
 * 阅读视图没有处理的触摸交回阅读界面
 */
public interface TouchListener {

	void dispatchTouchEventCallBack(MotionEvent event);
}
