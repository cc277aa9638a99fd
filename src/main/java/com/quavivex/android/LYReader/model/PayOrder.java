/*
 * Holds the order data for a payment: a recharge record id, the tn and paycode values, a notify
 * address and the amount to pay as a double.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 订单信息
 */
public class PayOrder implements Serializable
{
    /**id**/
	private static final long serialVersionUID = -1743351278136612292L;

    @Expose
    public String rechargeRecordId;

    @Expose
    public String tn;

    @Expose
    public String notifyURL;

    @Expose
    public String paycode;
    
    @Expose
    public double payAmount;
}
