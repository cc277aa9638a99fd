/*
 * Starts a coin purchase with WeChat Pay. On a background thread it posts the same signed order
 * parameters as the Alipay helper, differing only in purchaseType and in the constant inside the
 * signing string. From the server's payData it builds a PayReq and sends it to the WeChat app
 * through IWXAPI. Nothing here receives the payment result. The static activity is replaced on
 * each getInstance call and used by the listeners.
 */
package com.quavivex.android.LYReader.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.model.PayOrderResponse;
import com.quavivex.android.LYReader.base.App;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 服务端返回订单数据
 */
public class WeChatPayHelper2 {
	/**
	 * Static and overwritten by every getInstance call; the response listener uses it to create
	 * the WeChat API, and the error listener uses it for its toast.
	 */
	private static Activity activity;
	private static WeChatPayHelper2 instance;
	private WeChatPayHelper2(Activity activity) {
		this.activity = activity;
	}
	public static synchronized WeChatPayHelper2 getInstance(Activity activity) {
		if (instance == null) {
			instance = new WeChatPayHelper2(activity);
		}
		WeChatPayHelper2.activity = activity;
		return instance;
	}

	public void requestWeChatPay(final String userId, final String bookId, final String calObj, final String account, final String cpid, 
			final String calObjName, final String payMoney){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The signing input below differs from the Alipay helper only in the constant 110
				// after payMoney. Here purchaseType is 11 rather than 2.
				String url = App.getInstance().getBaseUrl()+ "/pay/leCoin/sdkUnifiedOrder";
				//生成参数签名
				String str = userId + bookId + "4" + calObj + userId + payMoney + "110" + AppConfig.deviceId 
						+ account + "1" + cpid + AppConfig.deviceModel + "YOUR_SECRET_KEY";
				try {
					Response.Listener<String> listener = new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (TextUtils.isEmpty(response))
								return;
							PayOrderResponse orderResp = JsonModel.parseObject(
									response, PayOrderResponse.class);
							// A response without data is dropped with no toast. Unlike the Alipay
							// path, the code field is not checked.
							if(orderResp.data == null){
								return;
							}
							// The app is registered with WeChat before the request is sent, and a
							// new API object is made for each response.
							IWXAPI api = WXAPIFactory.createWXAPI(activity,
									"YOUR_WECHAT_APP_ID");
							api.registerApp("YOUR_WECHAT_APP_ID");
							PayReq req = new PayReq();
							req.appId = orderResp.data.payData.appid;
							req.partnerId = orderResp.data.payData.partnerid;
							req.prepayId = orderResp.data.payData.prepayid;
							req.nonceStr = orderResp.data.payData.noncestr;
							req.timeStamp = orderResp.data.payData.timestamp;
							// Fixed package value that the WeChat SDK expects for app payments.
							// All the other fields come directly from the server's payData.
							req.packageValue = "Sign=WXPay";
							req.sign = orderResp.data.payData.sign;
							api.sendReq(req);
						}
					};
					Response.ErrorListener errorListener = new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(activity, "支付请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					};
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("userId", userId);
					params.put("bookId", bookId);
					params.put("volumnId", "");
					params.put("chapterId", "");
					params.put("channelId", "");
					params.put("calType", "4");
					params.put("calObj", calObj);
					params.put("purchaser", userId);
					params.put("payMoney",payMoney);
					params.put("purchaseType", "11");
					params.put("sourceType", "0");
					params.put("version", AppConfig.deviceId);
					params.put("account", account);
					params.put("orderType", "1");
					params.put("cpid", cpid);
					params.put("calObjName", calObjName);
					params.put("releaseChannel",AppConfig.channelName);
					params.put("sequences", "");
					params.put("salesChannel", AppConfig.deviceModel);
					params.put("authorcator", CryptoUtils.sign(str, "YOUR_SECRET_KEY"));
					StringRequest request = new StringRequest(Request.Method.POST, url, params,listener, errorListener);
					Volley.getInstance().request(request);
				} catch (Exception e) {
					// Failures while building or queuing the request are only printed; the user
					// sees nothing.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
