package com.quavivex.android.sfreader.util;

import com.quavivex.android.sfreader.entity.ClientUpdate;

/**
 * 登录结果的回调
 */
public interface LoginHandlerCallback {

	/**
	 * @return 是否已处理
	 */
	boolean onHandlerResult(boolean success);

	/** 登录时发现客户端需要升级 */
	void onNeedUpdateClient(ClientUpdate clientUpdate);
}
