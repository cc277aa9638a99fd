/* Stand-in for the Umeng social SDK's log helper (obfuscated name e): writes to the Android log. */
package com.umeng.socialize.utils;

import android.util.Log;

public class e {
	public static void a(String tag, String msg) {
		Log.d(tag, msg);
	}
}
