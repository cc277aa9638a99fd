/*
 * Writes one info log line per action. For example, log("1001", 5, "a") writes "1001 [5, a]".
 */
package com.quavivex.android.sfreader.util;

import com.quavivex.lereader.core.util.Logger;

import java.util.Arrays;

/**
 * 用户操作的日志：操作码 (1001 加书签、1002 删书签、1003 保存进度、1006 赠送) 与参数
 */
public final class ActionLogger {

	private ActionLogger() {
	}

	public static void log(String code, Object... args) {
		Logger.info("ActionLogger", code + " " + Arrays.toString(args));
	}
}
