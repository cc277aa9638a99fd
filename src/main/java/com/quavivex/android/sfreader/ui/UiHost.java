package com.quavivex.android.sfreader.ui;

/**
 * 承载 ViewModel 的界面
 */
public interface UiHost extends LoadViewCallBack {
}
