/*
 * Holds the payment and shopping-cart helpers. Static methods build a recharge request and post it
 * through Volley, hand prepaid parameters to the WeChat API, sign and run an Alipay order off the
 * calling flow and return its result through PayCallback, or start UnionPay and offer the plugin
 * install when the start call returns 2 or -1. An instance tracks a cart list, the subset of
 * buyable items that are selected, and their running total. Callers must set item.selected before
 * calling select, because select reads that flag to decide whether to add to the total or subtract
 * from it.
 */
package com.quavivex.android.LYReader.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alipay.sdk.app.PayTask;
import com.android.volley.request.AsyncRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.apply.AlipayOrder;
import com.quavivex.android.LYReader.model.CartItem;
import com.quavivex.android.LYReader.model.RechargeOrderResponse;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.model.WxPayParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliPayTask
{
    public static final String EMPTY = "";
    /** -1 */
    public static final int NEG_ONE = -1;
    /** 2 */
    public static final int TWO = 2;
    /** 2 */
    public static final String TWO_STR = "2";
    /** 19 */
    public static final String NINETEEN_STR = "19";
    /**
     * The caller's list is stored as is, so remove and clear also change the list the caller
     * passed in.
     */
    private List<CartItem> cartItems;
    private ArrayList<CartItem> selectedItems;
    /**
     * The running sum of price times num over selectedItems, kept up to date step by step rather
     * than recomputed on each read.
     */
    private double totalPrice;

    public interface PayCallback
    {
        void onResult(String resultStatus);
    }

    public static double round(double v)
    {
        BigDecimal b = new BigDecimal(v);
        // Unlike the helpers below, this builds the BigDecimal from the double's exact binary
        // value rather than from its decimal string.
        return b.setScale(2, BigDecimal.ROUND_UNNECESSARY).doubleValue();
    }

    public static double add(double v1, double v2)
    {
        // Going through Double.toString keeps the short decimal form, so add(0.1, 0.2) gives 0.3
        // where plain double addition gives 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    public static double subtract(double v1, double v2)
    {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    public static double multiply(double v1, double v2)
    {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    public static void requestRecharge(String payType, String charge, User user, Response.Listener<String> listener,
            Response.ErrorListener errorListener)
    {
        // The map is sent as POST form fields, and payType is also appended to the target URL to
        // pick the endpoint.
        Map<String, String> map = new HashMap<String, String>();
        //支付平台
        map.put("payPlatform", payType);
        //用户ID
        map.put("userId", user.getId());
        //登录账号
        map.put("account", user.getNickname());
        //支付方式
        map.put("type", payType);
        //充值号码
        map.put("rechargeId", user.getId());
        //充值名称
        map.put("rechargeName", user.getNickname());
        //充值金额
        map.put("money", charge);
        //面值
        map.put("faceValue", charge);
        //来源类型
        map.put("sourceType", "0");
        //客户端版本
        map.put("version", AppConfig.appVersionName);
        //数字签名
        map.put("authorcator", CryptoUtils.sign(
                user.getId() + payType + user.getId() + charge + "0"
                        + AppConfig.appVersionName + "", ""));
        //发行渠道
        map.put("releaseChannel", AppConfig.channelName);
        //销售渠道
        map.put("salesChannel", AppConfig.deviceModel);
        StringRequest request = new StringRequest(Request.Method.POST, RechargeOrderResponse.rechargeOrderUrl + payType,
                map, listener, errorListener);
        Volley.getInstance().request(request);
    }

    public static void sendWxPay(WxPayParams params, IWXAPI iwxapi)
    {
        // Copies the prepaid order fields one to one, with the package value fixed to
        // "Sign=WXPay".
        PayReq req = new PayReq();
        req.appId = params.appid;
        req.partnerId = params.partnerid;
        req.prepayId = params.prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = params.noncestr;
        req.timeStamp = params.timestamp;
        req.sign = params.sign;
        iwxapi.sendReq(req);
    }

    public static void payWithAlipay(final Activity activity, String payType, String orderNo, String payContent,
            String payPrice, final PayCallback callback)
    {
        // payType is passed as both of the first two order arguments.
        String orderInfo = AlipayOrder.buildOrderInfo(payType, payType, orderNo, payContent, payPrice);
        String sign = AlipayOrder.sign(orderInfo);
        try
        {
            // 仅需对sign 做URL编码  
            sign = URLEncoder.encode(sign, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // If encoding fails, the raw signature is still used in payInfo below.
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息  
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AlipayOrder.getSignType();

        // The blocking PayTask.pay call runs in doInBackground, and its result string is handed to
        // onPostExecute, which passes it on unchanged to the callback.
        Volley.getInstance().request(new AsyncRequest()
        {
            @Override
            protected Object doInBackground()
            {
                return pay();
            }

            @Override
            protected void onPostExecute(Object o)
            {
                handleResult((String) o);
            }

            protected String pay()
            {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo);
                return result;
            }

            protected void handleResult(String s)
            {
                callback.onResult(s);
            }
        });
    }

    public static void payWithUnionPay(final Activity activity, final String tn, final String type)
    {
        int ret = com.unionpay.UPPayAssistEx.startPay(activity, null, null, tn, type);
        // Only these two return codes show the dialog, whose message asks whether to install the
        // UnionPay payment plugin needed to finish the purchase; any other code makes no UI change
        // here.
        if (ret == TWO || ret == NEG_ONE)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(EMPTY);
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            builder.setNegativeButton("", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // This listener, on the negative button, starts the plugin install before
                    // closing the dialog.
                    com.unionpay.UPPayAssistEx.installUPPayPlugin(activity);
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    private static final String PRIVATE_EMPTY = "";
    
    public AliPayTask(List<CartItem> items)
    {
        cartItems = items;
        selectedItems = new ArrayList<CartItem>();
    }

    public void select(CartItem item)
    {
        //不能购买的区域  
        if (!item.buyFlg)
        {
            return;
        }
        // Line cost is price times quantity, for example 12.5 × 3 = 37.5, which is added when the
        // item has just been selected and subtracted when it has been deselected.
        double price = multiply(item.price, item.num);
        if (item.selected)
        { //需要加购 
            totalPrice = add(totalPrice, price);
            selectedItems.add(item);
        }
        else
        {
            totalPrice = subtract(totalPrice, price);
            selectedItems.remove(item);
        }
    }

    public void remove(CartItem item)
    {
        // The total is reduced only for an item that was both selected and buyable, because only
        // those items were ever added to it.
        cartItems.remove(item);
        //物品选中  
        if (item.selected && item.buyFlg)
        {
            selectedItems.remove(item);
            double price = multiply(item.price, item.num);
            totalPrice = subtract(totalPrice, price);
        }
    }

    public void changeNum(CartItem item, int num)
    {
        // The new quantity is stored even for unselected or unbuyable items, so it counts later
        // when they are selected.
        int oldNum = item.num;
        item.num = num;
        //未选中或不可购买  
        if (!item.selected || !item.buyFlg)
        {
            return;
        }
        // Only the change in quantity is priced: at price 3.2, going from 2 to 5 adds 9.6, and
        // going back to 2 adds -9.6.
        double price = multiply(item.price, num - oldNum);
        totalPrice = add(totalPrice, price);
    }

    public void selectAll()
    {
        // The total and the selection are rebuilt from scratch, so earlier picks cannot be counted
        // twice; items that are not buyable are skipped and keep their selected flag.
        totalPrice = 0;
        selectedItems.clear();
        for (CartItem item : cartItems)
        {
            if (item.buyFlg)
            {
                item.selected = true;
                selectedItems.add(item);
            }
            else
            {
                continue;
            }
            double price = multiply(item.price, item.num);
            totalPrice = add(totalPrice, price);
        }
    }

    public void clearSelection()
    {
        totalPrice = 0;
        selectedItems.clear();
        for (CartItem item : cartItems)
        {
            item.selected = false;
        }
    }

    public double getTotalPrice()
    {
        return totalPrice;
    }

    public List<CartItem> getCartItems()
    {
        return cartItems;
    }

    public boolean isAllSelected()
    {
        // An empty cart or empty selection reads as not all selected, even when no item is
        // buyable.
        if (cartItems.isEmpty() || selectedItems.isEmpty())
        {
            return false;
        }
        int nobuyCount = 0;
        for (CartItem item : cartItems)
        {
            if (!item.buyFlg)
            {
                nobuyCount++;
            }
        }
        // Compares against the buyable count, for example 5 items with 2 unbuyable is all selected
        // when 3 are selected.
        return selectedItems.size() == (cartItems.size() - nobuyCount);
    }

    public ArrayList<CartItem> getSelectedItems()
    {
        return selectedItems;
    }

    public void clear()
    {
        // Empties both lists, including the caller's cart list.
        totalPrice = 0;
        selectedItems.clear();
        cartItems.clear();
    }
}
