package com.quavivex.android.LYReader.apply;

import android.text.TextUtils;

/**
 * 支付宝支付结果: the text PayTask.pay returns, as
 * resultStatus={9000};memo={...};result={...}. resultStatus "9000" is paid, "8000" is waiting
 * for confirmation, anything else failed or was cancelled.
 */
public class AlipayResult {

	private final String rawResult;
	private String resultStatus;
	private String result;

	public AlipayResult(String rawResult) {
		this.rawResult = rawResult;
		parse();
	}

	/**
	 * Reads resultStatus and result from the raw text; a missing part is null.
	 */
	public void parse() {
		resultStatus = null;
		result = null;
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = valueOf(part, "result");
			}
		}
	}

	public void parseResult() {
		parse();
	}

	private static String valueOf(String part, String key) {
		String prefix = key + "={";
		if (part.startsWith(prefix) && part.endsWith("}")) {
			return part.substring(prefix.length(), part.length() - 1);
		}
		return null;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
