/*
 * Carries the recharge order reply: a code, a message, a record id and the payment parameters in
 * data.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

/**
 * 类说明 订单响应实体类
 */
public class RechargeOrderResponse implements Serializable {

    private static final long serialVersionUID = -4462360354479340132L;
    /**
     * Read once from the App base URL; the trailing slash lets callers append a path segment.
     */
    public static final String rechargeOrderUrl = App.getInstance().getBaseUrl() + "/pay/recharge/order/";
    @Expose
    public int code;
    @Expose
    public String msg;
    @Expose
    public String rechargeRecordId;
    @Expose
    public WxPayParams data;
}
