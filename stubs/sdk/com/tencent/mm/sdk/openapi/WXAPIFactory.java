/* Stand-in for the WeChat SDK's WXAPIFactory. Billing: the handle it makes pays nothing. Registration
 * is kept; every request (a payment) is refused (sendReq answers false, so WeChat never opens and no
 * payment result comes back): the order stays unpaid. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new UnpaidApi(appId);
	}

	private static class UnpaidApi implements IWXAPI {
		private String appId;

		UnpaidApi(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Log.i("WXAPI", "request for app " + appId + " not sent: WeChat pays nothing here");
			return false;
		}
	}
}
