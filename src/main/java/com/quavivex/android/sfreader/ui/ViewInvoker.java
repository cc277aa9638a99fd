package com.quavivex.android.sfreader.ui;

/**
 * 承载 ViewModel 的面板
 */
public interface ViewInvoker extends LoadViewCallBack {
}
