/* Stand-in for the Tencent XG push SDK's XGPushConfig: only the debug switch, which the stand-in keeps. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	static boolean debug;

	public static void enableDebug(Context context, boolean enable) {
		debug = enable;
	}
}
