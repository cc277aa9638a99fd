package com.quavivex.android.sfreader.widgets;

/**
 * 连续阅读的书 (上一期、下一期) 的页面说明
 */
public interface PrevNextCallback extends PageInfoView {
}
