/*
 * Checks phone number strings against two patterns and reads the device's own number and SIM
 * operator through TelephonyManager. isPhoneNumber accepts, as given, any 11-digit number that
 * starts with 1 followed by 3 to 9. isValid trims first and accepts only the listed prefixes.
 * getPhoneNumber removes a +86 or 86 prefix from the line number, and isUnicomSim compares the SIM
 * operator code with three fixed values.
 */
package com.quavivex.android.LYReader.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号码校验，本机号码和 SIM 卡运营商
 */
public class PhoneValidator {

	/** 大陆手机号：1 开头 11 位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 联通号段 130-132、145、146、155、156、166、175、176、185、186 */
	private static final Pattern UNICOM = Pattern.compile("^1(3[0-2]|4[56]|5[56]|66|7[56]|8[56])\\d{8}$");

	private PhoneValidator() {
	}

	/**
	 * 是否手机号 (不去空格)
	 */
	public static boolean isPhoneNumber(String phone) {
		// Leading or trailing spaces make this fail, unlike isValid.
		return phone != null && MOBILE.matcher(phone).matches();
	}

	/** 同 isPhoneNumber */
	public static boolean isMobileNumber(String phone) {
		return isPhoneNumber(phone);
	}

	/**
	 * 是否联通号码
	 */
	public static boolean isValid(String phone) {
		// Trims before matching, so a number padded with spaces passes here but not in
		// isPhoneNumber.
		return phone != null && UNICOM.matcher(phone.trim()).matches();
	}

	/** 同 isValid */
	public static boolean validatePhone(String phone) {
		return isValid(phone);
	}

	/**
	 * 本机号码 (SIM 卡上记录的号码，去掉 +86)；取不到时返回空串
	 */
	public static String getPhoneNumber(Context context) {
		String number = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				number = tm.getLine1Number();
			}
		} catch (SecurityException e) {
			// READ_PHONE_STATE not granted: no number.
		}
		// A null or empty line number, a missing permission and a missing service all end here
		// with "".
		if (TextUtils.isEmpty(number)) {
			return "";
		}
		number = number.trim();
		if (number.startsWith("+86")) {
			number = number.substring(3);
		} else if (number.startsWith("86") && number.length() == 13) {
			number = number.substring(2);
		}
		return number;
	}

	/** 同 getPhoneNumber */
	public static String getPhoneNum(Context context) {
		return getPhoneNumber(context);
	}

	/** 同 getPhoneNumber */
	public static String getSavedPhone(Context context) {
		return getPhoneNumber(context);
	}

	/**
	 * SIM 卡是否联通卡 (MCC+MNC 46001、46006、46009)
	 */
	public static boolean isUnicomSim(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm != null ? tm.getSimOperator() : null;
		// A missing TelephonyManager gives a null operator, which matches none of the codes, so
		// the result is false.
		return "46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator);
	}
}
