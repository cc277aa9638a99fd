/*
 * Starts a LoginStateChangeTask when a login-state-change broadcast arrives and LoginState reports
 * that no user is logged in.
 */
package com.quavivex.android.sfreader.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavivex.android.sfreader.util.LoginState;

/**
 * 处理应用中广播的入口
 */
public class AppBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Guards against a null intent before its action is read.
		if(intent == null){
			return;
		}
		String action = intent.getAction();
		if("com.quavivex.android.action.ACTION_USER_LOGIN_STATE_CHANGE".equals(action)){
			if(!LoginState.isLoggedIn()){
				new LoginStateChangeTask(this).start();
			}
		}
	}

}
