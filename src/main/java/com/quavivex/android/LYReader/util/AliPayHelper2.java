/*
 * Starts a coin purchase with Alipay. On a background thread it builds a signed set of order
 * parameters and posts them to the server's unified-order endpoint. It then turns the returned
 * orderInfo string into key/value pairs and passes them to AliPayTask. AliPayTask's result
 * callback goes through a Handler message that shows a toast and, on success, broadcasts a top_up
 * intent. The listeners and the handler all use the static activity, which every getInstance call
 * replaces.
 */
package com.quavivex.android.LYReader.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.apply.AlipayResult;
import com.quavivex.android.LYReader.model.PayOrderResponse;
import com.quavivex.android.LYReader.base.App;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端返回订单数据
 */
public class AliPayHelper2 {

	/**
	 * Message code that sends the AliPayTask result from its callback to the handler.
	 */
	private static final int MSG_PAY_RESULT = 1;

	/**
	 * Static and overwritten by every getInstance call, so later toasts and the broadcast use
	 * whichever activity asked most recently.
	 */
	private static Activity activity;
	private static AliPayHelper2 instance;
	
	private AliPayHelper2(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * The instance is created once, but the activity is swapped on each call. The first call must
	 * come from a thread with a Looper, such as the main thread, because creating the instance
	 * also creates the handler field.
	 */
	public static synchronized AliPayHelper2 getInstance(Activity activity) {
		if(instance == null) {
			instance = new AliPayHelper2(activity);
		}
		AliPayHelper2.activity = activity;
		return instance;
	}

	public void requestAliPay(final String userId, final String bookId, final String calObj, final String account, final String cpid, 
			final String calObjName, final String payMoney){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = App.getInstance().getBaseUrl() + "/pay/leCoin/sdkUnifiedOrder";
				// Signing input: order fields joined in this fixed order, with the key appended.
				// Any change to the parameters sent below must be repeated here, or the
				// authorcator value will no longer cover them.
				String str = userId + bookId + "4" + calObj + userId + payMoney + "20" + AppConfig.deviceId + account + "1" + cpid + AppConfig.deviceModel + "YOUR_SECRET_KEY";
				try {
					Response.Listener<String> listener = new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if(TextUtils.isEmpty(response))
								return;
							PayOrderResponse orderResp = JsonModel.parseObject(response,
									PayOrderResponse.class);
							if(orderResp.code != 0
									|| orderResp.data == null
									|| orderResp.data.payData == null
									|| orderResp.data.payData.orderInfo == null){
								Toast.makeText(activity, "支付参数错误", Toast.LENGTH_SHORT).show();
								return;
							}
							Map<String, String> alipayMaps = parseOrderInfo(orderResp.data.payData.orderInfo);
							// notify_url is the only key checked. If total_fee is absent, null is
							// passed on.
							if(alipayMaps == null || alipayMaps.size() <= 0 || !alipayMaps.containsKey("notify_url")){
								Toast.makeText(activity, "支付参数错误", Toast.LENGTH_SHORT).show();
								return;
							}
							
							AliPayTask.payWithAlipay(activity , calObjName, alipayMaps.get("total_fee"), alipayMaps.get("notify_url"), orderResp.orderId, new AliPayTask.PayCallback() {
								@Override
								public void onResult(String resultStatus) {
									// Only the raw status string is forwarded, so parsing and the
									// toasts happen on the handler's thread rather than inside the
									// callback.
									Message msg = new Message();
									msg.what = MSG_PAY_RESULT;
									msg.obj = resultStatus;
									handler.sendMessage(msg);
								}
							});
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
					params.put("purchaseType", "2");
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
					// sees no toast.
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 支付结果 Handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PAY_RESULT:
				// The raw string is parsed before its status is compared, and the broadcast goes
				// through the application context.
				AlipayResult alipayResult = new AlipayResult((String) msg.obj);
				alipayResult.parse();
				String resultStatus = alipayResult.getResultStatus();
				// 判断resultStatus 为"9000"则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent("top_up");
					activity.getApplication().sendBroadcast(intent);
				} else {
					// "8000"代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值判断为支付失败
						Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 解析服务端返回的支付参数
	 */
	private Map<String, String> parseOrderInfo(String result){
		if(result == null || result.length() <= 0){
			return null;
		}
		result.replaceAll("\\\\", "");
		
		// 以 "& 分隔各项，以 =" 分隔键和值
		String [] str = result.replaceAll("\"&", "&&&&&&&&&&").replaceAll("=\"","@@@@@@@@@@").replaceAll("\"", "").split("&&&&&&&&&&");
		Map<String, String> maps = new HashMap<String, String>();
		for(String orderInfo : str){
			String [] strKeyValues = orderInfo.split("@@@@@@@@@@");
			// Pieces that split into anything other than one key and one value are skipped. For
			// example, c="" ends as c plus a marker, the empty trailing part is dropped, and only
			// one element is left.
			if(strKeyValues.length != 2){
				continue;
			}
			maps.put(strKeyValues[0], strKeyValues[1]);
		}
		return maps;
	}

}
