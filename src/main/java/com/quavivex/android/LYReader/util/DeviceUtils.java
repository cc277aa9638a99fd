/*
 * Reads the SIM subscriber ID through TelephonyManager and returns an empty string instead of null
 * when the service, the permission or the value is missing. getWoFreeId returns that ID only when
 * PhoneValidator.isUnicomSim accepts the SIM operator. getMobileType maps an ID's leading digits
 * to a small numeric code.
 */
package com.quavivex.android.LYReader.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM 卡信息 (联通免流量业务用)
 */
public class DeviceUtils {

	private DeviceUtils() {
	}

	/**
	 * IMSI；取不到时返回空串
	 */
	public static String getImsi(Context context) {
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imsi = tm.getSubscriberId();
			}
		} catch (SecurityException e) {
			// READ_PHONE_STATE not granted: no IMSI.
		}
		// Callers can concatenate or compare the result without a null check.
		return imsi != null ? imsi : "";
	}

	/**
	 * 查询包月记录时上传的渠道标识，即本机 IMSI
	 */
	public static String getChannelId(Context context) {
		return getImsi(context);
	}

	/**
	 * 免流量业务的用户标识：联通卡的 IMSI，其他卡为空串
	 */
	public static String getWoFreeId(Context context) {
		return PhoneValidator.isUnicomSim(context) ? getImsi(context) : "";
	}

	/**
	 * IMSI 所属运营商：1 移动，2 联通，3 电信，0 未知
	 */
	public static int getMobileType(String imsi) {
		if (imsi == null) {
			return 0;
		}
		// Every check is a distinct five-digit prefix, so the groups cannot overlap and their
		// order does not matter. An ID with no listed prefix, or one shorter than five characters,
		// falls through to 0.
		if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
			return 1;
		}
		if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
			return 2;
		}
		if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
			return 3;
		}
		return 0;
	}
}
