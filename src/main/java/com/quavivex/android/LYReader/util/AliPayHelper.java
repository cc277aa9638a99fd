/*
 * Places a VIP order on the app's server and, when the server returns Alipay order data, hands it
 * to AliPayTask and reports the outcome with toasts. pay() starts a background thread that signs
 * the order fields and enqueues a Volley POST. The response listener parses the order string into
 * a map and starts the Alipay payment, whose callback posts the raw result to resultHandler. The
 * handler, built in the constructor, reads the result status and shows success, pending or
 * failure, broadcasting "top_up" on success. Every callback reads the static activity, which
 * getInstance replaces on each call.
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
import com.quavivex.android.LYReader.model.PayOrderResponse;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.apply.AlipayResult;

import java.util.HashMap;
import java.util.Map;

public class AliPayHelper {
    /**
     * Shared by every callback below. The most recent getInstance caller wins, so toasts and the
     * top_up broadcast go to whichever Activity asked last.
     */
    private static Activity activity;

    private static AliPayHelper instance;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first calls getInstance. That thread must have a Looper, normally the main thread.
     */
    private Handler resultHandler;

    /**
     * Message.what tag for payment results; the handler ignores any other what value.
     */
    private static final int PAY_RESULT_WHAT = 1;

    private AliPayHelper(Activity mActivity) {
        AliPayHelper.activity = mActivity;
        resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case PAY_RESULT_WHAT:
                    // msg.obj carries the raw result string that AliPayTask passed to
                    // PayCallback.onResult.
                    AlipayResult payResult = new AlipayResult((String) msg.obj);

                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        // Sent through the Application so any receiver registered for the "top_up"
                        // action learns that a payment succeeded.
                        Intent intent = new Intent("top_up");
                        activity.getApplication().sendBroadcast(intent);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                default:
                    break;
                }
            }

        };
    }

    /**
     * Lazily creates the single instance. Later calls keep the existing handler and only swap in
     * the new Activity. Synchronized so two concurrent first calls cannot create two instances.
     */
    public static synchronized AliPayHelper getInstance(Activity mActivity) {
        if (instance == null) {
            instance = new AliPayHelper(mActivity);
        } else {
            AliPayHelper.activity = mActivity;
        }
        return instance;
    }

    /**
     * Returns at once; the order request runs asynchronously and all feedback arrives as toasts.
     * productName goes only to the Alipay call, not into the order request.
     */
    public void pay(final String userId, final String calObj, final String productName, final String account) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String URL = App.getInstance().getBaseUrl()+"/vip/vipOrder/vipDownOrder";
                // The signed string repeats the request fields in a fixed order: userId, calObj,
                // purchaser (userId again), purchaseType "2" and sourceType "0" joined as "20",
                // version, account, salesChannel, then the shared key constant. Changing any of
                // those params below means changing this string too.
                String signString = userId + calObj + userId + "20" + AppConfig.deviceId + account
                        + AppConfig.deviceModel + "PAY_SECRET_PLACEHOLDER";
                try {
                    Response.Listener<String> listener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // An empty body shows nothing. Each other failure (non-zero code, null
                            // data, or order info without notify_url) shows the same
                            // parameter-error toast.
                            if (!TextUtils.isEmpty(response)) {
                                PayOrderResponse payOrderResponse = JsonModel.parseObject(response,PayOrderResponse.class);
                                if (payOrderResponse.code == 0) {
                                    if (payOrderResponse.data != null) {
                                        Map<String, String> payInfo;
                                        payInfo = parseOrderInfo(payOrderResponse.data.payData.orderInfo);
                                        // notify_url is required. total_fee is passed through as
                                        // is and is null if the order info lacks it.
                                        if (payInfo != null && payInfo.size() > 0 && payInfo.containsKey("notify_url")) {
                                            AliPayTask.payWithAlipay(activity, productName, payInfo.get("total_fee"),
                                                    payInfo.get("notify_url"), payOrderResponse.orderId,
                                                    new AliPayTask.PayCallback() {
                                                        @Override
                                                        public void onResult(String result) {
                                                            // Posted through resultHandler instead of handled
                                                            // here, so the result toasts and broadcast run on
                                                            // the handler's thread.
                                                            Message msg = new Message();
                                                            msg.what = PAY_RESULT_WHAT;
                                                            msg.obj = result;
                                                            resultHandler.sendMessage(msg);
                                                        }
                                                    });
                                        } else {
                                            Toast.makeText(activity, "支付参数错误", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(activity, "支付参数错误", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(activity, "支付参数错误", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        // Parses order info of the form key="value"&key2="value2". For example,
                        // a="1"&b="2" becomes a@@@@@@@@@@1&&&&&&&&&&b@@@@@@@@@@2 after the three
                        // replacements and then splits into {a=1, b=2}. Pieces without exactly one
                        // separator, such as an unquoted c=3, are dropped. A null or empty input
                        // returns null.
                        private Map<String, String> parseOrderInfo(String orderInfo) {
                            Map<String, String> payInfo = null;
                            if (orderInfo != null && orderInfo.length() > 0) {
                                orderInfo.replaceAll("\\\\", "");
                                // The runs of & and @ stand in for the quote-delimited boundaries,
                                // so a value that itself contains "& or =" is split at those
                                // points.
                                String[] infos = orderInfo.replaceAll("\"&", "&&&&&&&&&&").replaceAll("=\"", "@@@@@@@@@@")
                                        .replaceAll("\"", "").split("&&&&&&&&&&");
                                payInfo = new HashMap<String, String>();
                                for (String str : infos) {
                                    String[] dd = str.split("@@@@@@@@@@");
                                    if (dd.length == 2) {
                                        payInfo.put(dd[0], dd[1]);
                                    }
                                }
                            }
                            return payInfo;
                        }
                    };
                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(activity, "支付请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    };
                    // purchaseType "2" and sourceType "0" here must match the "20" inside
                    // signString.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userId", userId);
                    params.put("account", account);
                    params.put("calObj", calObj);
                    params.put("purchaser", userId);
                    params.put("purchaseType", "2");
                    params.put("sourceType", "0");
                    params.put("version", AppConfig.deviceId);
                    params.put("salesChannel", AppConfig.deviceModel);
                    // The signed string is encrypted with the same key constant it ends with and
                    // sent as the authorcator value.
                    params.put("authorcator", CryptoUtils.encrypt(signString, "PAY_SECRET_PLACEHOLDER"));
                    StringRequest request = new StringRequest(Request.Method.POST, URL, params, listener, errorListener);
                    Volley.getInstance().request(request);
                } catch (Exception e) {
                    // Failures while building or enqueuing the request are only logged; the user
                    // sees no toast.
                    e.printStackTrace();
                }

            }
        }).start();

    }

}
