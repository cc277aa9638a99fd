package com.quavivex.android.sfreader.net.news;

import android.content.Context;

import com.quavivex.android.sfreader.R;

/**
 * 接口错误码对应的提示
 */
public final class ErrorMessageHelper {

	private ErrorMessageHelper() {
	}

	public static String getErrorMessage(Context context, String errorCode) {
		if (errorCode == null || ApiExceptionType.CONNET_FAIL_EXCEPTION.name().equals(errorCode)) {
			return context.getString(R.string.api_error_connect);
		}
		return context.getString(R.string.api_error_code, errorCode);
	}
}
