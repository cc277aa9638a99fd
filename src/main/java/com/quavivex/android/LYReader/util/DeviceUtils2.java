/*
 * Reads device facts from Android system services and build constants: model and manufacturer, an
 * identifier picked through a fallback chain, a label for the active network, an operator label
 * from the SIM's MCC+MNC code, and the default display size in pixels. Every method is static and
 * holds no state. Each call asks the Context's system service afresh, so results reflect the
 * moment of the call.
 */
package com.quavivex.android.LYReader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceUtils2 {
	
	/**
	 * getNetworkType returns this both when nothing is connected and for connection types its
	 * switch does not list.
	 */
	public static final String NETWORK = "network";
	public static final String BLUETOOTH = "bluetooth";
	public static final String ETHERNET = "ethernet";
	public static final String WIFI = "wifi";
	public static final String WIMAX = "wimax";
	public static final String VPN = "vpn";
	/**
	 * The three wap labels are returned only for mobile connections: wap when a default proxy host
	 * is set, otherwise 3gwap or 2gwap by subtype.
	 */
	public static final String WAP = "wap";
	public static final String WAP_3G = "3gwap";
	public static final String WAP_2G = "2gwap";
	
	/**
	 * 获取设备型号
	 * @return
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}
	
	/**
	 * 获取设备制造商
	 * @return
	 */
	public static String getDeviceManufacturer() {
		return Build.MANUFACTURER;
	}
	
	/**
	 * 获取手机sim卡设备号/手机设备号/wifi-mac地址/null
	 * @param context
	 * @return
	 */
	public static String getSubscriberId(Context context) {
		// Tries three sources in order and stops at the first one that TextHelper.isBlank does not
		// reject: the SIM subscriber id, then the device id, then the Wi-Fi MAC address. It
		// returns null when all three are blank.
		TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String subscriberId = phoneMgr.getSubscriberId();
		if(TextHelper.isBlank(subscriberId)) {
			subscriberId = phoneMgr.getDeviceId();
		}
		if(TextHelper.isBlank(subscriberId)) {
			WifiManager m = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = m.getConnectionInfo();
			subscriberId = info.getMacAddress();
			if(TextHelper.isBlank(subscriberId)) {
				return null;
			}
		}
		return subscriberId;
	}

	/**
	 * 获取当前网络类型，未连接时返回network
	 * @param context
	 * @return
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo networkInfo =cm.getActiveNetworkInfo();  
		if(networkInfo==null || (!networkInfo.isConnected())) {
			return NETWORK;
		}
		switch (networkInfo.getType()) {
		case ConnectivityManager.TYPE_BLUETOOTH:
			return BLUETOOTH;
		case ConnectivityManager.TYPE_ETHERNET:
			return ETHERNET;
		case ConnectivityManager.TYPE_MOBILE:
			// A non-empty default proxy host wins over the subtype, so a mobile link through a
			// proxy is labelled wap even on LTE.
			if(!TextUtils.isEmpty(Proxy.getDefaultHost())) {
				return WAP;
			} else {
				// Every subtype in this list, LTE included, maps to 3gwap; every other mobile
				// subtype, unknown ones included, falls to 2gwap.
				switch (networkInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_LTE:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					return WAP_3G;
				default:
					return WAP_2G;
				}
			}
		case ConnectivityManager.TYPE_VPN:
			return VPN;
		case ConnectivityManager.TYPE_WIFI:
			return WIFI;
		case ConnectivityManager.TYPE_WIMAX:
			return WIMAX;
		default:
			return NETWORK;
		}
	}
	
	/**
	 * 获取运营商名称，以mcc+mnc前6位数字判断，支持中国联通、移动、电信
	 * 获取的值为  ChinaUnicom ：中国联通 ，ChinaTelecom：中国电信   ChinaMobile ：中国移动    unknow ：未知
	 * @param context
	 * @return
	 */
	public static String getSimOperatorName(Context context) {
		TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getSimOperator gives the MCC+MNC digits, and only exact matches count: 46000 or 46002
		// gives ChinaMobile, 46001 gives ChinaUnicom and 46003 gives ChinaTelecom. Any other code,
		// or an empty one, gives unknow.
		String simOperatorName = phoneMgr.getSimOperator();
		if (TextUtils.isEmpty(simOperatorName)) {
			return "unknow";
		}
		if (simOperatorName.equals("46000")
				|| simOperatorName.equals("46002")) {
			return "ChinaMobile";
		}
		if (simOperatorName.equals("46001")) {
			return "ChinaUnicom";
		}
		if (simOperatorName.equals("46003")) {
			return "ChinaTelecom";
		}
		return "unknow";
	}

	/**
	 * 获取屏幕尺寸
	 * @param context
	 * @param screenSize int[0]width，int[1]height
	 */
	public static void getScreenSize(Context context,int[] screenSize){
		// Writes into the caller's array instead of returning one. A null array, or one shorter
		// than two, is left untouched, and slots from index 2 on are ignored.
		if(screenSize != null && screenSize.length >= 2){
			DisplayMetrics dm = new DisplayMetrics();  
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
			wm.getDefaultDisplay().getMetrics(dm); 
			screenSize[0] = dm.widthPixels ;
			screenSize[1] = dm.heightPixels ;
		}
	}
	
}
