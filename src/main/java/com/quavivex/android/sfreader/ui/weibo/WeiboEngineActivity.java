package com.quavivex.android.sfreader.ui.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 新浪微博授权登录：与 WeiboActivity 一样，社交帐号登录被拒绝
 */
public class WeiboEngineActivity extends WeiboActivity {

	/**
	 * @param shareType 分享类型 (2 为登录)
	 * @param authParam 授权参数
	 * @param requestCode 大于 0 时等待结果
	 * @param loginType 登录类型，如 "sina"
	 */
	public static void openWeiboEngineActivity(Activity activity, int shareType, Bundle authParam, int requestCode, String loginType) {
		Intent intent = new Intent(activity, WeiboEngineActivity.class);
		intent.putExtra("share_type", shareType);
		intent.putExtra("auth_param", authParam);
		intent.putExtra("EXTRA_NAME_LOGIN_TYPE", loginType);
		if (requestCode > 0) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivity(intent);
		}
	}
}
