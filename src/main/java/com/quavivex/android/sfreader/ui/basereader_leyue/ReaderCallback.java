package com.quavivex.android.sfreader.ui.basereader_leyue;

/**
 * 阅读界面给阅读视图的回调
 */
public interface ReaderCallback extends TouchListener {
}
