/*
 * Static wrappers that pass each message to android.util.Log at a fixed level: log, debug and d at
 * debug, info at info, trace and print at verbose, and warn and error at their own levels.
 * Overloads without a tag use DEFAULT_TAG, and String.valueOf turns a null message into the text
 * "null".
 */
package com.quavivex.lereader.core.util;

import android.util.Log;

/**
 * Reader core log helper over android.util.Log.
 */
public class Logger {

	private static final String DEFAULT_TAG = "lereader";

	/** 是否输出调试内容较多的日志 */
	public static boolean isDebug = false;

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

	/**
	 * The throwable's toString becomes the message, and the throwable itself is passed as well so
	 * its stack trace is logged.
	 */
	public static void error(String tag, Throwable t) {
		Log.e(tag, String.valueOf(t), t);
	}

	public static void trace(String msg) {
		Log.v(DEFAULT_TAG, String.valueOf(msg));
	}

	public static void log(String msg) {
		Log.d(DEFAULT_TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String msg) {
		Log.d(DEFAULT_TAG, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(DEFAULT_TAG, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
