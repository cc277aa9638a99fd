/* Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context that the other
 * map stand-ins read resources with. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The context given to initialize, or null before it (not an SDK member). */
	public static Context getContext() {
		return sContext;
	}
}
