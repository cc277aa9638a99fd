/*
 * Reads the reader's display and speech settings from a private preferences file and turns them
 * into drawing values. Stored sp sizes and fixed dp spacing become pixels using the display
 * densities captured once. The stored theme picks a fixed set of colours. One instance is built
 * from the application context on the first getInstance call and reused afterwards, so density
 * values reflect the display at that moment. Values are only read here, with defaults for absent
 * keys.
 */
package com.quavivex.android.LYReader.activity.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Window;
import android.view.WindowManager;

/**
 * 阅读设置：字号、行距、主题颜色、亮度、朗读声音。
 * Values are kept in the preferences file "read_setting"; a key that was never stored reads as
 * its default.
 */
public class ReadSetting {

	/** 日间主题 */
	public static final int THEME_DAY = 0;
	/** 夜间主题 */
	public static final int THEME_NIGHT = 1;

	private static final String PREFS_NAME = "read_setting";
	private static final String KEY_FONT_SIZE = "font_size_sp";
	private static final String KEY_THEME = "theme_type";
	private static final String KEY_BRIGHTNESS = "brightness";
	private static final String KEY_VOICE_NAME = "voice_name";
	private static final String KEY_VOICE_SPEED = "voice_speed";

	private static final float DEFAULT_FONT_SIZE_SP = 18;
	private static final float MIN_FONT_SIZE_SP = 12;
	private static final float LINE_SPACE_DP = 8;

	/**
	 * Shared instance, created lazily under the class lock in getInstance.
	 */
	private static ReadSetting instance;

	private final SharedPreferences preferences;
	private final float scaledDensity;
	private final float density;

	private ReadSetting(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Both densities are read once here, so later font and spacing sizes use the metrics
		// current at first access.
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		density = context.getResources().getDisplayMetrics().density;
	}

	public static synchronized ReadSetting getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, not the caller's, so the long-lived instance does
			// not hold an activity.
			instance = new ReadSetting(context.getApplicationContext());
		}
		return instance;
	}

	/** 正文字号 (px) */
	public float getFontSize() {
		// The stored size is in sp; e.g. the default 18 at scaledDensity 2.0 gives 36 px.
		return preferences.getFloat(KEY_FONT_SIZE, DEFAULT_FONT_SIZE_SP) * scaledDensity;
	}

	/** 页眉页脚字号 (px) */
	public float getMinFontSize() {
		return MIN_FONT_SIZE_SP * scaledDensity;
	}

	/** 行间距 (px) */
	public float getLineSpaceSize() {
		// Line spacing is not stored: 8 dp at density 3.0 always gives 24 px.
		return LINE_SPACE_DP * density;
	}

	/** THEME_DAY 或 THEME_NIGHT */
	public int getThemeType() {
		return preferences.getInt(KEY_THEME, THEME_DAY);
	}

	/** 正文颜色 */
	public int getThemeTextColor() {
		// Any stored theme other than THEME_NIGHT falls through to the day colours.
		return getThemeType() == THEME_NIGHT ? 0xFF7D7D7D : 0xFF232323;
	}

	/** 页眉、页码等的颜色 */
	public int getThemeDecorateTextColor() {
		return getThemeType() == THEME_NIGHT ? 0xFF555555 : 0xFF7D7D7D;
	}

	/** 页面背景色 */
	public int getThemeBackgroundColor() {
		return getThemeType() == THEME_NIGHT ? 0xFF1C1C1C : 0xFFF5F0E1;
	}

	/**
	 * 把保存的亮度用到窗口上；未设置时跟随系统
	 */
	public void setBrightess(Window window) {
		// The default BRIGHTNESS_OVERRIDE_NONE makes the window follow system brightness; a stored
		// value overrides it.
		float brightness = preferences.getFloat(KEY_BRIGHTNESS, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.screenBrightness = brightness;
		// The changed attributes take effect only once they are set back on the window.
		window.setAttributes(lp);
	}

	/** 朗读发音人 */
	public String getReadVoiceType() {
		return preferences.getString(KEY_VOICE_NAME, "xiaoyan");
	}

	/** 朗读语速 (0-100) */
	public int getVoiceReadSpeed() {
		return preferences.getInt(KEY_VOICE_SPEED, 50);
	}
}
