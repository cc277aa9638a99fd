/*
 * Wraps one private SharedPreferences file as a process-wide singleton and exposes typed getters
 * and setters over fixed keys for account data, third-party login tokens and reading options.
 * Every setter here writes through commit, so the value is on disk before the setter returns.
 * Getters fall back to defaults when a key is absent, for example false for login_state, an empty
 * string for account fields and 60 for brightness.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * 应用的设置与登录帐号信息，存放在一个 SharedPreferences 文件里
 */
public class PreferenceHelper {

	private static final String PREFS_NAME = "sfreader_preferences";

	/**
	 * Created on the first getInstance call; later calls ignore their context argument.
	 */
	private static PreferenceHelper instance;

	private final SharedPreferences preferences;

	private PreferenceHelper(Context context) {
		// Takes the application context, so the singleton does not hold on to an activity.
		preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceHelper(context);
		}
		return instance;
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	/**
	 * Each call returns a new editor, and nothing is saved until the caller commits or applies it,
	 * as ReaderStyle does for the font level.
	 */
	public SharedPreferences.Editor getEditor() {
		return preferences.edit();
	}

	/**
	 * commit writes synchronously on the calling thread, and its boolean result is not returned to
	 * callers.
	 */
	private void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	private void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	// ---------------- 帐号 ----------------

	public boolean isLoggedIn() {
		return preferences.getBoolean("login_state", false);
	}

	public void setLoggedIn(boolean loggedIn) {
		// Writes only the stored flag. LoginState.setLoginState is the path that also updates the
		// cached copy and sends the broadcast.
		preferences.edit().putBoolean("login_state", loggedIn).commit();
	}

	public String getUserId() {
		// Returns an empty string, not null, when no id has been saved.
		return preferences.getString("user_id", "");
	}

	public void saveUserId(String userId) {
		putString("user_id", userId);
	}

	public String getAccount() {
		return preferences.getString("account", "");
	}

	public void saveAccount(String account) {
		putString("account", account);
	}

	/** 帐号来源，如 "11" 邮箱注册、"21"/"22" 第三方 */
	public String getAccountType() {
		return preferences.getString("account_type", "");
	}

	public String getPassword() {
		return preferences.getString("password", "");
	}

	public void savePassword(String password) {
		putString("password", password);
	}

	public void saveEmail(String email) {
		putString("email", email);
	}

	/** 用户的手机号码 */
	public String getMobile() {
		return preferences.getString("mobile", "");
	}

	/** 已购书籍的记录：书籍id + 用户id */
	public String getPurchasedRecord() {
		return preferences.getString("purchased_record", "");
	}

	public void setPurchasedRecord(String value) {
		putString("purchased_record", value);
	}

	/** 找回密码倒计时的剩余秒数，1 表示没有 */
	public int getPswCommitRefresh() {
		return preferences.getInt("tag_default_psw_commit_refresh", 1);
	}

	// ---------------- 人人网 ----------------

	public void setRenrenAccessToken(String value) {
		putString("renren_access_token", value);
	}

	public void setRenrenAccessTokenTime(String value) {
		putString("renren_access_token_time", value);
	}

	public void setRenrenSessionKey(String value) {
		putString("renren_session_key", value);
	}

	public void setRenrenSessionSecret(String value) {
		putString("renren_session_secret", value);
	}

	public void setRenrenExpireTime(String value) {
		putString("renren_expire_time", value);
	}

	public void setRenrenSessionCreateTime(String value) {
		putString("renren_session_create_time", value);
	}

	public void setRenrenUserId(String value) {
		putString("renren_user_id", value);
	}

	// ---------------- 阅读设置 ----------------

	/** 音量键翻页 */
	public boolean isVolumeKeyTurnPage() {
		return preferences.getBoolean("volume_key_turn_page", false);
	}

	/** 休息提醒：0 45 分钟 (默认)，1 90 分钟，2 120 分钟 */
	public int getRestRemarkOption() {
		return preferences.getInt("rest_remark_option", 0);
	}

	/** 屏幕关闭时间：0 2 分钟 (默认)，1 5 分钟，2 10 分钟 */
	public int getScreenLockOption() {
		return preferences.getInt("screen_lock_option", 0);
	}

	/** 屏幕亮度百分比 */
	public int getScreenBrightness() {
		return preferences.getInt("screen_brightness", 60);
	}

	/** 阅读风格，1 为夜间 */
	public int getReadStyle() {
		return preferences.getInt("read_style", 0);
	}

	public void setReadStyle(int style) {
		// Replaces only the current style. The style from before night mode is kept separately
		// under user_read_style by setUserReadStyle.
		putInt("read_style", style);
	}

	/** 切到夜间前的阅读风格 */
	public void setUserReadStyle(int style) {
		putInt("user_read_style", style);
	}

	public int getReadBackground() {
		return preferences.getInt("read_background", 0);
	}

	public String getTypefaceName() {
		return preferences.getString("typeface_name", "");
	}

	/** 翻页方式 */
	public int getPageAnimMode() {
		return preferences.getInt("page_anim_mode", 0);
	}

	public int getTimeTextColor() {
		// Night style (read_style 1) gives light gray clock text, and any other style gives dark
		// gray.
		return getReadStyle() == 1 ? Color.LTGRAY : Color.DKGRAY;
	}
}
