package com.quavivex.android.sfreader.ui.basereader_leyue;

/**
 * 阅读设置改变：section 为 "SETTING_TYPE_THEME"、"SETTING_TYPE_FONT_SIZE" 或 "SETTING_TYPE_FONT_LINE_SPACE_TYPE"
 */
public interface SettingChangeListener {

	void onSettingChanged(String section);
}
