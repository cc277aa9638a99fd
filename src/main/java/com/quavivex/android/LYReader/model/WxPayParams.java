/*
 * Holds the payment fields returned as RechargeOrderResponse.data, each kept as the string Gson
 * parsed, including the timestamp.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WxPayParams implements Serializable{

    @Expose
    public String appid;
    @Expose
    public String noncestr;
    @Expose
    public String partnerid;
    @Expose
    public String prepayid;
    @Expose
    public String sign;
    @Expose
    public String timestamp;
}
