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
}
