/* Stand-in for the Umeng analytics SDK's agent under its obfuscated name (com.umeng.a.b_2): the
 * settings, session and event calls record nothing. */
package com.umeng.a;

import android.content.Context;

public class b_2 {
	public static void a(boolean enable) {
	}

	public static void c(boolean enable) {
	}

	public static void d(boolean enable) {
	}

	public static void e(Context context) {
	}

	/** Session start/end (called from onResume and onPause). */
	public static void b(Context context) {
	}

	/** An event. */
	public static void c(Context context, String eventId) {
	}
}
