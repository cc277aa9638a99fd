/*
 * Never shows a screen. On create it shows the refused toast, sets RESULT_CANCELED so that a
 * caller waiting for a result sees a cancel, and finishes at once.
 */
package com.quavivex.android.sfreader.ui.weibo;

import android.app.Activity;
import android.os.Bundle;

import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.sfreader.R;

/**
 * 微博帐号登录：社交帐号登录服务不可用，提示后以取消结束
 */
public class WeiboActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ToastHelper.showShortToastRes(this, R.string.login_refused);
		setResult(RESULT_CANCELED);
		finish();
	}
}
