/*
 * Singleton facade that derives the reader's colors, sizes and theme from PreferenceHelper and
 * ReaderStyle on every call instead of caching them. Color getters switch on night mode
 * (read_style 1), and background getters map through BackgroundUtil. Each of the two setters saves
 * its change and then notifies listeners with SETTING_TYPE_FONT_SIZE or SETTING_TYPE_THEME.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;
import android.graphics.Typeface;

import com.quavivex.android.sfreader.ui.basereader_leyue.SettingChangeListener;

import java.util.ArrayList;

/**
 * 阅读主题与字号：背景、文字与页眉页脚的颜色随阅读风格 (夜间) 和背景设置而定；设置改变时通知监听者
 */
public final class ReaderSettings {

	public static final String SETTING_TYPE_THEME = "SETTING_TYPE_THEME";
	public static final String SETTING_TYPE_FONT_SIZE = "SETTING_TYPE_FONT_SIZE";

	/**
	 * Indexed by the background key, so getBackgroundKey must return a value from 0 to 4.
	 */
	private static final String[] THEME_NAMES = { "white", "paper", "green", "night", "texture" };

	private static ReaderSettings instance;

	private final Context context;
	private final ArrayList<SettingChangeListener> listeners = new ArrayList<SettingChangeListener>();

	private ReaderSettings(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ReaderSettings getInstance(Context context) {
		if (instance == null) {
			instance = new ReaderSettings(context);
		}
		return instance;
	}

	public void addListener(SettingChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(SettingChangeListener listener) {
		listeners.remove(listener);
	}

	private void notifyChanged(String section) {
		// Iterates over a copy, so a listener may remove itself during its callback.
		for (SettingChangeListener listener : new ArrayList<SettingChangeListener>(listeners)) {
			listener.onSettingChanged(section);
		}
	}

	private boolean isNight() {
		return PreferenceHelper.getInstance(context).getReadStyle() == 1;
	}

	/** 当前的背景次序 (见 BackgroundUtil) */
	public int getBackgroundKey() {
		// Night mode overrides the saved background choice.
		return isNight() ? BackgroundUtil.NIGHT : BackgroundUtil.resolveBackground(PreferenceHelper.getInstance(context).getReadBackground());
	}

	public String getThemeName() {
		return THEME_NAMES[getBackgroundKey()];
	}

	public int getBackgroundColor() {
		return BackgroundUtil.getBackgroundPosition(getBackgroundKey());
	}

	/** 背景图片；纯色背景为 -1 */
	public int getBackgroundResource() {
		int key = getBackgroundKey();
		return BackgroundUtil.isPlainColor(key) ? -1 : BackgroundUtil.getBackgroundRes(key);
	}

	public int getFontColor() {
		return isNight() ? 0xFF8E8E8E : 0xFF333333;
	}

	public int getTextColor() {
		return getFontColor();
	}

	public int getTextStyle() {
		return Typeface.NORMAL;
	}

	/** 正文字号 (像素) */
	public int getTextSize() {
		return ReaderStyle.getFontSize(context);
	}

	/** 正文字号 (sp，给 TextView.setTextSize) */
	public int getFontSize() {
		// Same formula as ReaderStyle.getFontSize but without converting to pixels, so the default
		// level 4 gives 14 + 8 = 22 sp.
		return 14 + 2 * ReaderStyle.getFontProgress(context);
	}

	/** 页眉页脚的字号 (像素) */
	public int getInfoTextSize() {
		return ReaderStyle.getTextSize(context);
	}

	public int getInfoTextColor() {
		return isNight() ? 0xFF6E6E6E : 0xFF8A7F6A;
	}

	public int getTitleBackgroundColor() {
		return isNight() ? 0xFF3A3A3A : 0xFFE0D5BC;
	}

	public int getTitleTextColor() {
		return isNight() ? 0xFFBDBDBD : 0xFF5A4E36;
	}

	/** 行距 (像素) */
	public int getLineSpacing() {
		return ReaderStyle.getLineMargin(context);
	}

	/** 自动滚动的速度 (1..10) */
	public int getAutoScrollSpeed() {
		return PreferenceHelper.getInstance(context).getPreferences().getInt("auto_scroll_speed", 5);
	}

	/** 换字号档 (0..10) */
	public void setFontProgress(int progress) {
		// Clamps the level to 0..10 before saving it, so 12 becomes 10 and -1 becomes 0.
		ReaderStyle.getFontSize(context, Math.max(0, Math.min(10, progress)));
		notifyChanged(SETTING_TYPE_FONT_SIZE);
	}

	/** 换阅读风格 (1 为夜间) */
	public void setReadStyle(int style) {
		// Listeners are notified only after applyReadStyle returns, so the getters they call see
		// the new style.
		BackgroundUtil.applyReadStyle(context, style);
		notifyChanged(SETTING_TYPE_THEME);
	}
}
