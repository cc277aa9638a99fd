package com.quavivex.lereader.core.util;

import android.util.Log;

/**
 * Reader core log helper over android.util.Log.
 */
public class Logger {

	private static final String DEFAULT_TAG = "lereader";

	private Logger() {
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void trace(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void print(String msg) {
		Log.v(DEFAULT_TAG, String.valueOf(msg));
	}

	public static void error(String tag, Throwable t) {
		Log.e(tag, String.valueOf(t), t);
	}
}
