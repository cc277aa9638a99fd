package com.quavivex.android.util;

/**
 * 编号的换算
 */
public final class CodecUtil {

	private CodecUtil() {
	}

	/**
	 * 十六进制的 64 位编号换算成数值，如 "00000000000000ff" 为 255
	 */
	public static long convert(String hex) {
		return Long.parseUnsignedLong(hex, 16);
	}
}
