/*
 * Formats price strings to two decimal places with half-up rounding.
 */
package com.quavivex.android.device;

import java.math.BigDecimal;

/**
 * 价格的显示：保留两位小数
 */
public final class PriceFormatter {

	private PriceFormatter() {
	}

	/** 如 "1.5" 显示为 "1.50"；不是数字时原样返回 */
	public static String format(String price) {
		if (price == null) {
			return "";
		}
		try {
			// For example, " 2.345 " is trimmed, parsed as 2.345 and rounded to "2.35"; "abc" is
			// returned unchanged.
			return new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return price;
		}
	}
}
