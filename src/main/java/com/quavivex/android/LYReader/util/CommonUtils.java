/*
 * Static helpers that check the network through ConnectivityManager, build an encoded query string
 * from a map, check phone numbers through PhoneValidator, and show or hide the soft keyboard. Both
 * network checks go through getActiveNetwork, so a missing service or no active network counts as
 * offline.
 */
package com.quavivex.android.LYReader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 常用工具：网络状态、查询串、软键盘
 */
public class CommonUtils {

	private CommonUtils() {
	}

	/**
	 * 当前是否连着 WiFi
	 */
	public static boolean isWifiAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Being connected is not enough: a connected mobile data link returns false here.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 当前是否有可用网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 拼接查询串，如 ?q=abc&start=0 ；参数为空时返回空串。Null values are left out.
	 * @param charset 编码，为 null 时用 UTF-8
	 */
	public static String buildQueryString(Map<String, String> params, String charset) {
		if (params == null || params.isEmpty()) {
			return "";
		}
		// The charset is the encoding URLEncoder uses; an unknown name is rethrown as
		// IllegalArgumentException.
		String enc = charset == null ? "UTF-8" : charset;
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Skipped pairs add nothing, so a map whose entries all have a null key or value gives
			// "", just as an empty map does.
			if (entry.getKey() == null || entry.getValue() == null) {
				continue;
			}
			// The first pair kept opens with '?' and the rest with '&': {q="a b", start="0"} gives
			// ?q=a+b&start=0, in the map's iteration order.
			sb.append(sb.length() == 0 ? '?' : '&');
			try {
				sb.append(URLEncoder.encode(entry.getKey(), enc)).append('=')
						.append(URLEncoder.encode(entry.getValue(), enc));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return sb.toString();
	}

	/** 是否手机号，同 PhoneValidator.isPhoneNumber */
	public static boolean isValidPhoneNumber(String phone) {
		return PhoneValidator.isPhoneNumber(phone);
	}

	/**
	 * 显示或隐藏软键盘
	 */
	public static void toggleKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// With show flags 0 and HIDE_NOT_ALWAYS, the keyboard is shown if hidden and hidden if
			// shown.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the service is missing or no network is active; both callers treat null as
		// offline.
		return cm != null ? cm.getActiveNetworkInfo() : null;
	}
}
