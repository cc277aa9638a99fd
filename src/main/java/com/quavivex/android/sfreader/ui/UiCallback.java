package com.quavivex.android.sfreader.ui;

/**
 * 界面回调的共同接口
 */
public interface UiCallback {
}
