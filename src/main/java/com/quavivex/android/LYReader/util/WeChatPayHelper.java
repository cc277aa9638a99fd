/*
 * Places a VIP order on the app's server and, when the reply carries payment data, launches WeChat
 * Pay through its SDK. pay() signs the order fields on a new thread and enqueues a Volley POST,
 * and the response listener copies payData into a PayReq and sends it. The payment outcome is not
 * handled in this file; the only feedback here is a toast when the request itself fails. The
 * static activity used for the SDK and for toasts is replaced on every getInstance call.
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
import java.util.Map;

public class WeChatPayHelper {
    /**
     * Overwritten by each getInstance call, so the latest caller's Activity is used for the WXAPI
     * and for toasts.
     */
    private static Activity activity;

    private static WeChatPayHelper instance;

    private WeChatPayHelper(Activity activity) {
        WeChatPayHelper.activity = activity;
    }

    /**
     * Synchronized lazy singleton: the instance is created once, and afterwards only its Activity
     * changes.
     */
    public static synchronized WeChatPayHelper getInstance(Activity mActivity) {
        if (instance == null) {
            instance = new WeChatPayHelper(mActivity);
        } else {
            WeChatPayHelper.activity = mActivity;
        }
        return instance;
    }
    
    /**
     * Returns at once; the order request and the hand-off to WeChat Pay happen asynchronously.
     */
    public void pay (final String userId, final String calObj, final String account) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String URL = App.getInstance().getBaseUrl()+"/vip/vipOrder/vipDownOrder";
                // "110" is purchaseType "11" followed by sourceType "0", in the same field order
                // as the params below, so keep both in step.
                String signString = userId + calObj + userId + "110" + AppConfig.deviceId + account
                        + AppConfig.deviceModel + "PAY_SECRET_PLACEHOLDER";
                try {
                    Response.Listener<String> listener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (!TextUtils.isEmpty(response)) {
                                PayOrderResponse payOrderResponse = JsonModel.parseObject(response,PayOrderResponse.class);
                                // Only data must be non-null; the response code is not consulted
                                // here. An empty body or null data does nothing and shows no
                                // toast.
                                if (payOrderResponse.data != null) {
                                    // The API object is created and registered with the app id on
                                    // every response, before the request is sent.
                                    IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, "WECHAT_APP_ID_PLACEHOLDER");
                                    msgApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
                                    PayReq request = new PayReq();
                                    request.appId = payOrderResponse.data.payData.appid;
                                    request.partnerId = payOrderResponse.data.payData.partnerid;
                                    request.prepayId= payOrderResponse.data.payData.prepayid;
                                    request.nonceStr= payOrderResponse.data.payData.noncestr;
                                    request.timeStamp= payOrderResponse.data.payData.timestamp;
                                    // packageValue is a fixed string. The other fields, including
                                    // sign, are copied unchanged from the server's payData.
                                    request.packageValue = "Sign=WXPay";
                                    request.sign= payOrderResponse.data.payData.sign;
                                    msgApi.sendReq(request);
                                }
                            }
                        }
                    };
                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(activity, "支付请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    };
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userId", userId);
                    params.put("account", account);
                    params.put("calObj", calObj);
                    params.put("purchaser", userId);
                    // Differs from the Alipay order only in purchaseType, "11" here, and in the
                    // matching part of the signed string.
                    params.put("purchaseType", "11");
                    params.put("sourceType", "0");
                    params.put("version", AppConfig.deviceId);
                    params.put("salesChannel", AppConfig.deviceModel);
                    params.put("authorcator", CryptoUtils.encrypt(signString, "PAY_SECRET_PLACEHOLDER"));
                    StringRequest request = new StringRequest(Request.Method.POST, URL, params, listener, errorListener);
                    Volley.getInstance().request(request);
                } catch (Exception e) {
                    // Errors while building or enqueuing the request are logged only; no toast is
                    // shown.
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
}
