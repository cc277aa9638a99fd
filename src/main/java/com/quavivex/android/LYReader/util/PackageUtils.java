package com.quavivex.android.LYReader.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 程序包信息
 */
public class PackageUtils {

	private PackageUtils() {
	}

	/**
	 * 本程序的包信息
	 */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The running package is always installed; this keeps callers that read packageName
			// working anyway.
			PackageInfo info = new PackageInfo();
			info.packageName = context.getPackageName();
			return info;
		}
	}
}
