/*
 * Writes a Throwable's stack trace, with the time, app version, device and thread name, to a file
 * in the directory given at construction. The version text comes from AppConfig, so it reads ""
 * and 0 if AppConfig.init has not run.
 */
package com.quavivex.android.LYReader.util;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志：每次崩溃在日志目录下写一个 crash_yyyyMMdd_HHmmss.log 文件
 */
public class CrashLogger {

	private final String logDir;

	public CrashLogger(String logDir) {
		this.logDir = logDir;
	}

	public void writeCrashLog(Throwable ex) {
		// A null throwable is ignored, so no empty file is created.
		if (ex == null) {
			return;
		}
		File dir = new File(logDir);
		// Gives up without writing if the directory is missing and cannot be created.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		Date now = new Date();
		String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(now) + ".log";
		PrintWriter writer = null;
		try {
			// Opened in append mode: two crashes in the same second share one file, with the
			// second trace after the first.
			writer = new PrintWriter(new FileOutputStream(new File(dir, name), true));
			writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
			writer.println("version: " + AppConfig.appVersionName + " (" + AppConfig.appVersionCode + ")");
			writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
			writer.println("thread: " + Thread.currentThread().getName());
			ex.printStackTrace(writer);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
