/*
 * Wraps the account SDK's Authorizer for sign-in, token fetching and account switching, and
 * reports outcomes through a SurfingListener. Sign-in and switching hand their work to background
 * tasks, while fetchSurfingToken runs on the caller's thread and returns its SurfingResult
 * directly. Each instance holds the context, the device number and extension sent in the token
 * request, the listener, and one broadcast receiver. The static register and unregister helpers
 * keep that receiver's Registered flag in step with the context. fireExternalResult fills in
 * readable text for a result code before handing the result to the listener, and the describe
 * helpers format SDK objects as multi-line text.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.com.chinatelecom.account.lib.apk.AuthParam;
import cn.com.chinatelecom.account.lib.apk.AuthResult;
import cn.com.chinatelecom.account.lib.apk.MsgBroadcastReciver;
import cn.com.chinatelecom.account.lib.apk.SurfingTokenParam;
import cn.com.chinatelecom.account.lib.apk.SurfingTokenResult;
import cn.com.chinatelecom.account.lib.apk.UserInfo;
import cn.com.chinatelecom.account.lib.apk.eAccountSwitchParam;
import cn.com.chinatelecom.account.lib.apk.eAccountSwitchResult;
import cn.com.chinatelecom.account.lib.ct.Authorizer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class SurfingAccount {

	/**
	 * Log tag for every log call in this class, taken from the class name.
	 */
	static String TAG = SurfingAccount.class.getSimpleName();

	// 请正确保存这两个数据
	String appDeviceNo = "YOUR_APP_DEVICE_NO";
	String appSecret = "YOUR_APP_SECRET";

	/**
	 * Sent as the extension field of the token request; starts empty.
	 */
	String extension = "";

	protected Context context;
	/**
	 * Starts as a DefaultListener bound to this account. setListener ignores null, so
	 * fireExternalResult finds a listener unless this field is set to null directly.
	 */
	SurfingListener listener = new DefaultListener(this);
	/**
	 * The receiver's Registered flag is the only record of whether it is attached to the context;
	 * the static register and unregister helpers read and flip it.
	 */
	MsgBroadcastReciver msgReceiver = new AccountMessageReceiver(this);

	public SurfingAccount(Context context) {
		this.context = context;
	}

	public final void setListener(SurfingListener l) {
		// Null is ignored, so the current listener stays in place.
		if (l != null) {
			listener = l;
		}
	}

	static void unregisterReceiver(SurfingAccount account) {
		try {
			if (account.msgReceiver != null && account.msgReceiver.Registered) {
				Log.i(TAG, "unRegisterReciver,注销广播");
				// The flag is cleared before the context call, so if unregistering throws, later
				// calls skip it instead of trying again.
				account.msgReceiver.Registered = false;
				account.context.unregisterReceiver(account.msgReceiver);
			}
		} catch (Exception e) {
			Log.e(TAG, "unRegisterReciver,注销广播异常:" + e);
			e.printStackTrace();
		}
	}

	static void registerReceiver(SurfingAccount account) {
		try {
			// The flag stops a second registration. It is set only after the context call
			// succeeds, so a failed registration can be retried.
			if (!account.msgReceiver.Registered) {
				Log.i(TAG, "registerReciver,注册广播");
				// Only broadcasts whose action is "TelecomAccount" reach the receiver.
				IntentFilter filter = new IntentFilter("TelecomAccount");
				account.context.registerReceiver(account.msgReceiver, filter);
				account.msgReceiver.Registered = true;
			} else {
				Log.i(TAG, "registerReciver,广播已注册");
			}
		} catch (Exception e) {
			Log.e(TAG, "registerReciver,注册广播异常:" + e);
			e.printStackTrace();
		}
	}

	protected static String getCurrentTime() {
		// The pattern yields a 19-character timestamp on a 24-hour clock.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		return sdf.format(Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00")).getTime());
	}

	/**
	 * 登录
	 */
	public final void startAuthAsync() {
		// Returns as soon as the task is started; the sign-in work runs in AuthAsyncTask.
		new AuthAsyncTask(this).execute();
	}

	/**
	 * 获取 surfingToken
	 */
	public final SurfingResult fetchSurfingToken() {

		// A new Authorizer is made on each call, and the request carries only the device number
		// and extension.
		Authorizer authorizer = new Authorizer(context);
		SurfingTokenParam param = new SurfingTokenParam();
		param.appDeviceNo = appDeviceNo;
		param.extension = extension;

		// Request fields are logged before the SDK call, so they appear in the log even if the
		// call throws.
		StringBuffer paramDesc = new StringBuffer();
		paramDesc.append("SurfingTokenParam:[\n");
		paramDesc.append("appDeviceNo:" + param.appDeviceNo + "\n");
		paramDesc.append("extension:" + param.extension + "\n");
		paramDesc.append("]");
		Log.i(TAG, "getSurfingToken,param:" + paramDesc.toString());

		SurfingResult result;
		SurfingTokenResult r = null;
		try {
			r = authorizer.getSurfingToken(param);
		} catch (Exception e) {
			Log.e(TAG, "getSurfingToken,异常:" + e);
			result = new SurfingResult();
			result.resultCode = 65535;
			return result;
		}
		if (r != null) {

			StringBuffer resultDesc = new StringBuffer();
			resultDesc.append("SurfingTokenResult:[\n");
			resultDesc.append("puserId:" + r.puserId + "\n");
			resultDesc.append("result:" + r.result + "\n");
			resultDesc.append("RegisteredAppVersion:" + r.RegisteredAppVersion + "\n");
			resultDesc.append("sfTimeStamp:" + r.sfTimeStamp + "\n");
			resultDesc.append("surfingToken:" + r.surfingToken + "\n");
			resultDesc.append("SyncBackupRegFlag:" + r.SyncBackupRegFlag + "\n");
			resultDesc.append("]");
			Log.i(TAG, "getSurfingToken,result:" + resultDesc.toString());

			// Only code 0 copies the user id and token. For any other code, e.g. 8194, the result
			// carries the code alone and token stays unset.
			switch (r.result) {
			case 0:
				result = new SurfingResult();
				result.resultCode = r.result;
				result.pUserId = r.puserId;
				result.token = r.surfingToken;
				break;
			default:
				result = new SurfingResult();
				result.resultCode = r.result;
				break;
			}
		} else {
			// A null SDK result is handled like an exception and gets the same code 65535.
			Log.e(TAG, "getSurfingToken,result == null");
			result = new SurfingResult();
			result.resultCode = 65535;
		}

		// userId is never filled here, and the listener is not called; callers use the returned
		// value.
		return result;
	}

	/**
	 * 切换账号
	 */
	public final void startAccountSwitch() {
		// Returns at once; the switching work runs in SwitchAsyncTask.
		new SwitchAsyncTask(this).execute();
	}

	/**
	 * Each describe helper returns null for null input. Otherwise it returns a "Name:[" line, then
	 * one "field:value" line per field, then a closing "]".
	 */
	protected static String describeAuthResult(AuthResult r) {
		String str = null;

		if (r != null) {
			StringBuffer s = new StringBuffer();
			s.append("AuthResult:[\n");

			s.append("result:" + r.result + "\n");
			s.append("RegisteredAppVersion:" + r.RegisteredAppVersion + "\n");
			s.append("accountInfo:" + r.accountInfo + "\n");
			s.append("errorDescription:" + r.errorDescription + "\n");
			s.append("sfTimeStamp:" + r.sfTimeStamp + "\n");
			s.append("surfingToken:" + r.surfingToken + "\n");
			s.append("SyncBackupRegFlag:" + r.SyncBackupRegFlag + "\n");

			s.append("]");
			str = s.toString();
		}

		return str;
	}

	protected static String describeAuthParam(AuthParam p) {
		String str = null;

		if (p != null) {
			StringBuffer s = new StringBuffer();
			s.append("AuthParam:[\n");

			s.append("appDeviceNo:" + p.appDeviceNo + "\n");
			s.append("appAuthenticator:" + p.appAuthenticator + "\n");
			s.append("appTimeStamp:" + p.appTimeStamp + "\n");
			s.append("extension:" + p.extension + "\n");
			s.append("WebLoginSupport:" + p.WebLoginSupport + "\n");

			s.append("]");
			str = s.toString();
		}

		return str;
	}

	protected static String describeUserInfo(UserInfo i) {
		String str = null;

		if (i != null) {
			StringBuffer s = new StringBuffer();
			s.append("UserInfo:[\n");

			s.append("alias:" + i.alias + "\n");
			s.append("numFlag:" + i.numFlag + "\n");
			s.append("pStatus:" + i.pStatus + "\n");
			s.append("pUserID:" + i.pUserID + "\n");
			s.append("userID:" + i.userID + "\n");
			s.append("userIDSsStatus:" + i.userIDSsStatus + "\n");
			s.append("userIDStatus:" + i.userIDStatus + "\n");
			s.append("userIDType:" + i.userIDType + "\n");

			s.append("]");
			str = s.toString();
		}

		return str;
	}

	protected static String describeSwitchParam(eAccountSwitchParam p) {
		String str = null;

		if (p != null) {
			StringBuffer s = new StringBuffer();
			s.append("eAccountSwitchParam:[\n");

			s.append("appDeviceNo:" + p.appDeviceNo + "\n");
			s.append("appAuthenticator:" + p.appAuthenticator + "\n");
			s.append("appTimeStamp:" + p.appTimeStamp + "\n");
			s.append("extension:" + p.extension + "\n");
			s.append("showActivity:" + p.showActivity + "\n");

			s.append("]");
			str = s.toString();
		}

		return str;
	}

	protected static String describeSwitchResult(eAccountSwitchResult r) {
		String str = null;

		if (r != null) {
			StringBuffer s = new StringBuffer();
			s.append("eAccountSwitchResult:[\n");

			s.append("result:" + r.result + "\n");
			s.append("errorDescription:" + r.errorDescription + "\n");

			s.append("]");
			str = s.toString();
		}

		return str;
	}

	/**
	 * Package name queried by both app checks below.
	 */
	private static String accountPackageName = "cn.com.chinatelecom.account";

	/**
	 * 判断AccountApp是否安装
	 */
	public static boolean isAccountAppInstalled(Context context) {
		boolean fInstalled = false;
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try {
			// PackageManager throws NameNotFoundException for a package that is not installed, and
			// the catch turns that into false.
			pi = pm.getPackageInfo(accountPackageName, 0);
			if (pi != null) {
				fInstalled = true;
			}
		} catch (Exception e) {
			fInstalled = false;
		}
		return fInstalled;
	}
	/**
	 * 判断AccountApp是否被启用
	 */
	public static boolean isAccountAppEnabled(Context context) {
		boolean fInstalled = false;

		PackageManager pm = context.getPackageManager();

		try {
			int es = pm.getApplicationEnabledSetting(accountPackageName);

			// Enabled and default states both count as enabled. Any disabled state returns false,
			// and an unknown package makes the call throw, which also returns false.
			if (es == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
				fInstalled = true;
			} else if (es == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
				fInstalled = true;
			}
		} catch (Exception e) {
			fInstalled = false;
		}

		return fInstalled;
	}

	/**
	 * A null result is dropped without logging, while a null listener is only logged.
	 */
	static void fireExternalResult(SurfingAccount account, SurfingResult result) {
		if (result != null) {
			if (account.listener != null) {
				// Fill in a readable description for the result code if none was given
				if (result.errorDescription == null || result.errorDescription.length() <= 0) {
					int code = result.resultCode;
					String description;
					if (code == 0) {
						// Code 0 gets an empty description. It therefore stays empty and would be
						// derived again if the same result were fired twice.
						description = "";
					} else if (code > 0 && code < 4096) {
						description = "服务器返回的错误码";
					} else if (code == 4096) {
						description = "网络不可用";
					} else if (code == 8193) {
						description = "请求参数格式错误";
					} else if (code == 8194) {
						description = "天翼账号正在登录";
					} else if (code == 8195) {
						description = "用户完成登录";
					} else if (code == 12289 || code == 16387) {
						description = "用户取消";
					} else if (code == 12290) {
						description = "用户正在授权";
					} else if (code == 12291) {
						description = "用户完成授权";
					} else if (code == 16385) {
						description = "网络后台服务器异常,无法提供服务";
					} else if (code == 20481) {
						description = "天翼账号服务异常";
					} else if (code == 20482) {
						description = "天翼账号软件未安装";
					} else if (code == 20483) {
						description = "天翼账号UT未设置";
					} else if (code == 20484) {
						description = "天翼账号UT已失效";
					} else if (code == 20485) {
						description = "天翼账号SDK版本与客户端不兼容";
					} else {
						description = "未知错误";
					}
					result.errorDescription = description;
				}

				// The log line shows the token and user ids exactly as stored in the result.
				StringBuffer s = new StringBuffer();
				s.append("[\n");
				s.append("result:" + result.resultCode + "\n");
				s.append("userid:" + result.userId + "\n");
				s.append("token:" + result.token + "\n");
				s.append("puserid:" + result.pUserId + "\n");
				s.append("errorDescription:" + result.errorDescription + "\n");
				s.append("]");
				Log.i(TAG, "fireExternalResult,result:" + s.toString());

				// The listener runs on the calling thread, after the description has been filled
				// in.
				account.listener.onResult(result);
			} else {
				Log.i(TAG, "fireExternalResult,mListener is null");
			}
		}
	}
}
